package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name, as the data-binding compiler would write it:
 * it merges the app's own mapper (layout to binding class).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.braritro.market.DataBinderMapperImpl());
    }
}
