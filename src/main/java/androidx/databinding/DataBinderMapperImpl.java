package androidx.databinding;

/** The app's binding mapper that DataBindingUtil loads, of the kind the data-binding compiler makes. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.jalrolix.mocha.app.DataBinderMapperImpl());
        addMapper(new com.jalrolix.mocha.app.MochaDataBinderMapper());
    }
}
