/*
 * Base fragment that splits view setup into three subclass hooks. onCreateView stores the view
 * returned by setICELayout in mRootView, calls onICEInitialization and then returns that view.
 * onDestroyView runs the framework teardown first and then calls onICEDestroy.
 */
package com.ice.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class ICEFragment extends Fragment {

    protected View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView is assigned before onICEInitialization runs, so the hook can find child views
        // through it.
        mRootView = setICELayout(inflater, container, savedInstanceState);
        onICEInitialization(savedInstanceState);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onICEDestroy();
    }

    protected abstract View setICELayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void onICEInitialization(Bundle savedInstanceState);

    protected abstract void onICEDestroy();

}
