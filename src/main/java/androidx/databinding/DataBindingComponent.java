package androidx.databinding;

/**
 * The app's binding component, which the data-binding compiler would write: the binding adapters
 * that the binding classes call are static and take the component as their first argument, so it
 * declares no getters. FragmentBindingComponent and ContextBindingComponent implement it.
 */
public interface DataBindingComponent {
}
