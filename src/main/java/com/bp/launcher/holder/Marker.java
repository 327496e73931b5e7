package com.bp.launcher.holder;

/**
 * Empty marker object.
 **/
public class Marker {

}
