package zy.puzzle.jigsaw.app080.eyeshadow;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
	public final static boolean DEBUG = true;
}
