/*
 * Holds exactly one registered mapper, added in the package-private constructor, so the merge
 * covers that mapper and whatever its collectDependencies returns.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: merges the app's mapper, which brings com.ice's and the
 * adapters' mappers through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.selraro.whale.appmanage.DataBinderMapperImpl());
  }
}
