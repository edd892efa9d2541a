package androidx.databinding;

/**
 * The app's binding component. No layout of the app names binding adapters, so it has no getters.
 */
public interface DataBindingComponent {
}
