import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.vecmath.Point3f;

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

	@Test
	public void plotsFunctionWithXAlongX() throws Exception {
		Method createScene = Plot3D.class.getDeclaredMethod("createScene");
		createScene.setAccessible(true);
		Highfield plot = findHighfield((BranchGroup)createScene.invoke(new Plot3D()));
		assertNotNull("no Highfield in the scene", plot);
		// Grid index x 20, y 10 of 41x41: f(0.5, 0.25) = sin(PI/4) * sin(1.55 PI) * cos(1.25 PI).
		Point3f point = new Point3f();
		((GeometryArray)plot.getGeometry()).getCoordinate(10 * 41 + 20, point);
		assertEquals(0F, point.x, 1e-5F);
		assertEquals(-0.5F, point.y, 1e-5F);
		assertEquals(0.49384F, point.z, 1e-4F);
	}

	private static Highfield findHighfield(Node node) {
		if (node instanceof Highfield) {
			return (Highfield)node;
		}
		if (node instanceof Group) {
			for (int i = 0; i < ((Group)node).numChildren(); i++) {
				Highfield plot = findHighfield(((Group)node).getChild(i));
				if (plot != null) {
					return plot;
				}
			}
		}
		return null;
	}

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
			if (b > 60 && b > r + 20 && b > g + 20) {
				bluish++;
			}
		}
		return image.getRGB(2, 2) == 0xFFFFFFFF && bluish * 10 > all.length;
	}
}
