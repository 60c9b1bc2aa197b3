/*
 * An Application class that only inherits MultiDexApplication's multidex setup.
 */
package org.cocos2dx.NautilusCricket2014;

import android.support.multidex.MultiDexApplication;

public class NautilusCricket2014Application extends MultiDexApplication {}
