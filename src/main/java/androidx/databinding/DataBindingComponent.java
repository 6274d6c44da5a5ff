package androidx.databinding;

/**
 * The component the bindings name; no layout here uses a static binding adapter, so it is empty.
 */
public interface DataBindingComponent {
}
