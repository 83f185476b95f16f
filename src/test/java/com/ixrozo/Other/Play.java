package com.ixrozo.Other;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's runner (kept out of the normal test run): starts the game from the launcher
 * and plays the input file named by -Dplay.input. Lines: "wait N" (frames), "key CODE" (an Android
 * key code), "tap X Y" (logical pixels), "shot NAME" (writes target/play/NAME.png); # starts a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		Game game = Game.start();
		for (String line : Files.readAllLines(new File(System.getProperty("play.input")).toPath())) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			System.out.println("play: " + line.trim());
			if (w[0].equals("wait"))
				game.until(() -> false, Integer.parseInt(w[1]));
			else if (w[0].equals("key"))
				game.key(Integer.parseInt(w[1]));
			else if (w[0].equals("tap"))
				game.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
			else if (w[0].equals("shot"))
				game.shot(new File("target/play/" + w[1] + ".png"));
			else
				throw new IllegalArgumentException("unknown line: " + line);
		}
	}
}
