package app.net.server;

import game.view.ScaledPaint;

/** A player in the session list. */
public class Entry {
	public int id;
	public String name;
	public int color;
	public ScaledPaint paint;
}
