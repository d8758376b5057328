package androidx.databinding;

/**
 * Loaded by name by DataBindingUtil; merges the app module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new main.DataBinderMapperImpl());
  }
}
