/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x: com.chad.library.adapter.base.entity.MultiItemEntity.
 * Minimal replacement written for this project (the library is not served by any Maven registry);
 * only what the app's beans implement.
 */
package com.chad.library.adapter.base.entity;

/** A row model that names its own view type. */
public interface MultiItemEntity {
    int getItemType();
}
