package com.bp.launcher.model;

/**
 * An installed app as the launcher shows it.
 */
public class App {
}
