package com.game.wifimahjong;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric and plays the script named by -Dscript, one step a line:
 * tap X Y, drag X1 Y1 X2 Y2, back, type TEXT, ok, wait MS, shot NAME (target/NAME.png).
 * Prints the scene number and its state index after each step. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void run() throws Exception {
		AppDriver app = new AppDriver();
		System.out.println("start: scene " + app.scene() + " state " + app.state());
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			switch (w[0]) {
			case "tap": app.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			case "drag": app.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
			case "back": app.back(); break;
			case "type": app.type(line.trim().substring(5)); break;
			case "ok": app.ok(); break;
			case "wait":
				// Real time passes too, so that a peer on the network can answer meanwhile.
				for (long t = 0; t < Long.parseLong(w[1]); t += 20) {
					app.waitMs(20);
					Thread.sleep(20);
				}
				break;
			case "shot": System.out.println("shot " + app.shot(w[1])); break;
			default: throw new IllegalArgumentException("unknown step: " + line);
			}
			System.out.println(line.trim() + ": scene " + app.scene() + " state " + app.state());
		}
	}
}
