package app.collect;

/**
 * One entry that a BufferCursor walks over.
 */
public class Item {
}
