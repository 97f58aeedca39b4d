/*
 * Shows the plotted function in a window as a slowly spinning, lit white surface. createScene
 * samples the function on a grid, turns it into a Highfield shape and builds a scene graph around
 * it. showScene then attaches that graph to a canvas through a SimpleUniverse. The constructor
 * runs the two in that order, and main opens the applet in a 400 by 300 frame.
 */
import com.sun.j3d.utils.applet.MainFrame;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;

import javax.media.j3d.Alpha;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Material;
import javax.media.j3d.RotationInterpolator;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

public class Plot3D extends Applet {
	private BranchGroup createScene() {
		// A detail of 40 gives a 41 by 41 grid, hence 1600 cells and 3200 triangles. The
		// sin(pi*fx) and sin(pi*fy) factors make every border height 0 and keep all heights within
		// -1..1.
		int detail = 40;

		// Parameterfeld berechnen.
		float[][] values = new float[detail + 1][detail + 1];
		for (int x = 0; x < detail + 1; x++) {
			float fx = (float)x / detail;
			for (int y = 0; y < detail + 1; y++) {
				float fy = (float)y / detail;
				values[y][x] = (float)(Math.sin(Math.PI * fx) * Math.sin(Math.PI * fy) * Math.sin(Math.PI * fx * 3.1f) * Math.cos(Math.PI * fy * 5));
			}
		}
		
		// Graph anlegen.
		Shape3D plot = new Highfield(values);

		// Graph faerben.
		Color3f objColor = new Color3f(1F, 1F, 1F);
		Color3f black = new Color3f(0F, 0F, 0F);
		Appearance app = new Appearance();
		// Sets white ambient and diffuse colour, no emission or specular colour, and shininess 20.
		app.setMaterial(new Material(objColor, black, objColor, black, 20));
		plot.setAppearance(app);

		// TransformGroup-Knoten zur Rotation des Graphen.
		TransformGroup rotatingGroup = new TransformGroup();
		// Lets the interpolator keep writing this group's transform after the graph is compiled
		// and live.
		rotatingGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		rotatingGroup.addChild(plot);
		
		// Rotationsverhalten definieren.
		Bounds bounds = new BoundingBox(new Point3d(-10, -10, -10), new Point3d(10, 10, 10));
		// Loops forever, with one full turn every 10000 ms. The interpolator turns about its local
		// Y axis; rotX(pi/2) maps that axis onto Z, the height axis of the plot, so the surface
		// spins about its own up direction.
		Alpha rotationAlpha = new Alpha(-1, 10000);
		Transform3D rotAxis = new Transform3D();
		rotAxis.rotX(Math.PI / 2);
		RotationInterpolator rotator = new RotationInterpolator(rotationAlpha, rotatingGroup);
		rotator.setAxisOfRotation(rotAxis);
		// The same box bounds the rotation, the background and the light, so these act only while
		// the view is inside it.
		rotator.setSchedulingBounds(bounds);
		rotatingGroup.addChild(rotator);

	    // Transformation in die Betrachtungsposition.
		Transform3D trans = new Transform3D();
		// The translation is applied before the -45 degree tilt. This puts the plot's origin at
		// about (0, 0.14, -1.27) and tips its height axis up and toward the viewer.
		trans.rotX(-Math.PI / 4);
		Transform3D move = new Transform3D();
		move.set(new Vector3f(0F, 1F, -0.8F));
		trans.mul(move);
		TransformGroup staticGroup = new TransformGroup(trans);
		staticGroup.addChild(rotatingGroup);

		// Root-Gruppe.
		BranchGroup root = new BranchGroup();
		root.addChild(staticGroup);

		// Hintergrund weiss faerben.
		Background bg = new Background(new Color3f(1F, 1F, 1F));
		bg.setApplicationBounds(bounds);
		root.addChild(bg);

		// Direktionales Licht setzen.
		Color3f lightColor = new Color3f(0.5F, 0.5F, 1F);
		// The direction points left, down and away from the viewer, lighting the surface a pale
		// blue.
		Vector3f lightDirection = new Vector3f(-1F, -2F, -5F);
		DirectionalLight light = new DirectionalLight(lightColor, lightDirection);
		light.setInfluencingBounds(bounds);
		root.addChild(light);

		// Szenengraph optimieren und Ergebnisgruppe zurueckgeben.
		root.compile();
		return root;
	}

	private void showScene(BranchGroup root) {
		// Bevorzugte Grafikkonfiguration fuer Java3D ermitteln.
		GraphicsConfiguration config = SimpleUniverse.getPreferredConfiguration();

		// Einen Canvas konstruieren und angezeigte Szene hinzufuegen.
		Canvas3D canvas = new Canvas3D(config);
		SimpleUniverse universe = new SimpleUniverse(canvas);
		universe.addBranchGraph(root);
		// Places the eye back along +z so that the -1..1 region fills the view.
		universe.getViewingPlatform().setNominalViewingTransform();
		this.setLayout(new BorderLayout());
		this.add("Center", canvas);
	}

	public Plot3D() {
		BranchGroup root = createScene();
		showScene(root);
	}

	public static void main(String args[]) {
		new MainFrame(new Plot3D(), 400, 300);
	}
}
