/*
 * Groups objects under TYPE_CONTAINER. appendObject keeps order and duplicates, and getObjectList
 * returns the live list, so changes through it change the container.
 */
package com.samsung.android.sdk.pen.document;

import java.util.ArrayList;

/** An object that groups other objects. */
public class SpenObjectContainer extends SpenObjectBase {
    private final ArrayList<SpenObjectBase> mObjects = new ArrayList<SpenObjectBase>();

    public SpenObjectContainer() {
        super(TYPE_CONTAINER);
    }

    public void appendObject(SpenObjectBase object) {
        mObjects.add(object);
    }

    public ArrayList<SpenObjectBase> getObjectList() {
        return mObjects;
    }
}
