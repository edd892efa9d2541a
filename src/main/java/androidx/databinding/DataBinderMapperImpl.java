package androidx.databinding;

/**
 * The app's binder mapper, which DataBindingUtil loads: the app module's mapper,
 * com.iflytek.iflyapp.DataBinderMapperImpl, which collects base, login and sign.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.iflytek.iflyapp.DataBinderMapperImpl());
  }
}
