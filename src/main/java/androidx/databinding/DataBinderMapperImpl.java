package androidx.databinding;

/**
 * The app-level mapper DataBindingUtil creates; it merges the app module's mapper, which brings in
 * the mappers of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dornevik.eventapp.DataBinderMapperImpl());
  }
}
