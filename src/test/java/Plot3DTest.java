/*
 * Runs Plot3D's main, takes the first showing frame and the Canvas3D nested in it, then
 * screen-captures the canvas with a Robot until it shows a white corner and enough bluish pixels,
 * or until 60 tries of 500 ms pass. A second capture 1.5 s later must differ, so the surface
 * moves. The frame is disposed in a finally block even when an assertion fails.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.media.j3d.Canvas3D;

import org.junit.Test;

public class Plot3DTest {
	@Test
	public void showsTurningLitSurfaceOnWhite() throws Exception {
		Plot3D.main(new String[0]);
		Frame frame = Arrays.stream(Frame.getFrames()).filter(Frame::isShowing).findFirst().orElse(null);
		assertNotNull("no frame shown", frame);
		try {
			Canvas3D canvas = findCanvas(frame);
			assertNotNull("no Canvas3D in the frame", canvas);
			Robot robot = new Robot();
			BufferedImage first = null;
			// Wait for the first frames: a white corner and a lit surface.
			for (int tries = 0; tries < 60 && (first == null || !drawn(first)); tries++) {
				robot.delay(500);
				first = capture(robot, canvas);
			}
			// The loop runs at least once, so first is never null here. If every try fails, it
			// holds the last capture.
			assertTrue("background not white", first.getRGB(2, 2) == 0xFFFFFFFF);
			assertTrue("no lit bluish surface", drawn(first));
			robot.delay(1500);
			BufferedImage second = capture(robot, canvas);
			assertTrue("surface does not turn", !Arrays.equals(pixels(first), pixels(second)));
		}
		finally {
			frame.dispose();
		}
	}

	/**
	 * Depth-first search in component order. It returns null when no Canvas3D is found.
	 */
	private static Canvas3D findCanvas(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof Canvas3D) {
				return (Canvas3D)child;
			}
			if (child instanceof Container) {
				Canvas3D canvas = findCanvas((Container)child);
				if (canvas != null) {
					return canvas;
				}
			}
		}
		return null;
	}

	private static BufferedImage capture(Robot robot, Canvas3D canvas) {
		return robot.createScreenCapture(new Rectangle(canvas.getLocationOnScreen(), canvas.getSize()));
	}

	private static int[] pixels(BufferedImage image) {
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	/** True when the corner is white and at least a tenth of the pixels are lit and bluish. */
	private static boolean drawn(BufferedImage image) {
		int bluish = 0;
		int[] all = pixels(image);
		for (int rgb : all) {
			int r = (rgb >> 16) & 0xFF;
			int g = (rgb >> 8) & 0xFF;
			int b = rgb & 0xFF;
			// For example, (30, 40, 200) counts as bluish and (100, 100, 110) does not.
			if (b > 60 && b > r + 20 && b > g + 20) {
				bluish++;
			}
		}
		// For example, 1000 pixels need more than 100 bluish ones.
		return image.getRGB(2, 2) == 0xFFFFFFFF && bluish * 10 > all.length;
	}
}
