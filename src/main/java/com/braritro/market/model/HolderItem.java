package com.braritro.market.model;

/**
 * A local item of a list that is no API entity: a header, a divider, a picture, a block of
 * text. Its entityType picks the view; string, intValue and value carry what it shows.
 */
public class HolderItem extends SimpleEntity {
    String string;
    String value;
    Integer intValue;
    Object data;

    public String getString() {
        return string;
    }

    public String getValue() {
        return value;
    }

    public Integer getIntValue() {
        return intValue;
    }

    /** The row's state flag (the emotion manager's sort mode: 1), changed in place. */
    public void setIntValue(Integer value) {
        intValue = value;
    }

    public Object getData() {
        return data;
    }

    public static Builder newBuilder() {
        return new Builder(new HolderItem());
    }

    public static Builder newBuilder(HolderItem model) {
        return new Builder(model.<HolderItem>copy());
    }

    public static final class Builder {
        private final HolderItem model;

        Builder(HolderItem model) {
            this.model = model;
        }

        public Builder entityType(String value) {
            model.entityType = value;
            return this;
        }

        public Builder id(String value) {
            model.id = value;
            return this;
        }

        public Builder url(String value) {
            model.url = value;
            return this;
        }

        public Builder title(String value) {
            model.title = value;
            return this;
        }

        public Builder string(String value) {
            model.string = value;
            return this;
        }

        public Builder value(String value) {
            model.value = value;
            return this;
        }

        public Builder intValue(Integer value) {
            model.intValue = value;
            return this;
        }

        public Builder data(Object value) {
            model.data = value;
            return this;
        }

        public HolderItem build() {
            return model;
        }
    }
}
