package androidx.databinding;

/**
 * The component interface that data binding generates for an app. Every binding adapter of this app
 * is static, so the component declares no getters.
 */
public interface DataBindingComponent {
}
