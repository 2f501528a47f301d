/*
 * Stand-in for the androidx Fragment, under the minified name that the screens extend. It is a
 * framework android.app.Fragment whose lifecycle callbacks call the minified methods.
 */
package androidx.fragment.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class c_2 extends Fragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        O();
    }

    @Override
    public void onResume() {
        super.onResume();
        J();
    }

    @Override
    public void onPause() {
        super.onPause();
        L();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        N();
    }

    /** onAttach(Activity). */
    public void a(Activity activity) {
    }

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onStart. */
    public void O() {
    }

    /** onResume. */
    public void J() {
    }

    /** onPause. */
    public void L() {
    }

    /** onDestroy. */
    public void N() {
    }

    /** getActivity(). */
    public final Activity d() {
        return getActivity();
    }

    /** isAdded(). */
    public final boolean C() {
        return isAdded();
    }

    /** getString(int). */
    public final String a(int resId) {
        return getString(resId);
    }
}
