package com.solvira.mytrot_youngtak.util;

/** Another name of the JSON and view helper ViewUtil, under which part of the code calls it. */
public class ViewGroupUtilsApi14 extends ViewUtil {
}
