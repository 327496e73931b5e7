package com.bp.clean.model;

/** A junk file outside the app caches; its name is the file's path. */
public class OtherItem extends JunkItem {
}
