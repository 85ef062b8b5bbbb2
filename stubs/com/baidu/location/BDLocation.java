package com.baidu.location;

/**
 * Stand-in for the location SDK's fix (a device service this machine lacks).
 */
public class BDLocation {
}
