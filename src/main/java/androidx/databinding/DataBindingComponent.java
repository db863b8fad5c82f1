package androidx.databinding;

/** The app's binding-adapter component, of the kind the data-binding compiler makes: the app declares no binding adapters. */
public interface DataBindingComponent {
}
