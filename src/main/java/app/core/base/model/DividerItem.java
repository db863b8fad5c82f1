package app.core.base.model;

/**
 * A divider row between the blocks of a mixed list.
 */
public class DividerItem {
}
