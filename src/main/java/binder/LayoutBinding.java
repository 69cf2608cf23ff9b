package binder;

import androidx.viewbinding.ViewBinding;

/** The view-binding interface under the name that the login bindings implement. */
public interface LayoutBinding extends ViewBinding {
}
