package itemaction;

/**
 * What a layout hands to the image binding adapters with an item's picture (a transformation of
 * it, a handler of its actions); the adapters and the layouts only pass it on.
 */
public interface ItemActionModel {
}
