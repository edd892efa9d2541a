package androidx.databinding;

/**
 * The app's binder mapper, which DataBindingUtil loads. The app module's mapper is
 * com.iflytek.iflyapp.DataBinderMapperImpl, which collects base, login and sign; until the sign
 * bindings compile, the login module's mapper (which collects base) is added directly, and the sign
 * module's mapper by name (loaded when first needed, once it is compiled).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.iflytek.login.DataBinderMapperImpl());
    addMapper("com.iflytek.sign");
  }
}
