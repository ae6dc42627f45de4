package com.dravador.sudokurevolution2;

/**
 * Screen size in pixels, set by SelectLevelFragment before it sizes its level grid.
 */
public class Consts {
	public static int DEVICE_WIDTH;
	public static int DEVICE_HEIGHT;
}
