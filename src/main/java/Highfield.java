/*
 * Builds a Java 3D surface from a grid of heights. Each value becomes a vertex spread over the
 * square -1..1 in x and y, with the value as z. Each grid cell is split into two triangles, and
 * each vertex gets a smooth normal averaged from the face normals of the up to six triangles
 * touching it. The constructor does this in three passes that must run in order: the second reads
 * coordinates written by the first, and the third reads face normals stored by the second.
 */
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedTriangleArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class Highfield extends Shape3D {
	private Vector3f edgeA = new Vector3f();
	private Vector3f edgeB = new Vector3f();

	/**
	 * Computes a face normal from the cross product of the two edges leaving origin; the edge
	 * vectors are reused fields, so only the result is newly allocated. Corners that run
	 * counterclockwise seen from +z give a normal toward +z: flat corners (0,0), (s,0), (s,s) give
	 * edges (s,0,0) and (s,s,0) and normal (0,0,1).
	 */
	private Vector3f getNormal(Point3f origin, Point3f end1, Point3f end2) {
		edgeA.sub(end1, origin);
		edgeB.sub(end2, origin);
		Vector3f normal = new Vector3f();
		normal.cross(edgeA, edgeB);
		normal.normalize();
		return normal;
	}

	public Highfield(float[][] values) {
		// Dimensions des Gitternetzes bestimmen.
		int sizeX = values[0].length;
		// values is indexed [row y][column x], and every row is taken to have the length of row 0;
		// the scaling below needs at least two rows and two columns.
		int sizeY = values.length;

		// Anzahl der Punkte und Rechtecke.
		int rects = (sizeX - 1) * (sizeY - 1);
		int points = sizeX * sizeY;

		// Dreiecksfeld konstruieren.
		IndexedTriangleArray tris = new IndexedTriangleArray(points, GeometryArray.COORDINATES | GeometryArray.NORMALS, 6 * rects);

		// Punkte im Feld anlegen.
		int pointCounter = 0;
		// Maps columns onto -1..1: with 41 columns the step is 0.05, so column 20 lands at x = 0.
		float scaleX = 2F / (sizeX - 1);
		float scaleY = 2F / (sizeY - 1);
		for (int y = 0; y < sizeY; y++) {
			for (int x = 0; x < sizeX; x++) {
				tris.setCoordinate(pointCounter, new Point3f(x * scaleX - 1, y * scaleY - 1, values[y][x]));
				pointCounter++;
			}
		}

		Point3f corner0 = new Point3f();
		Point3f corner1 = new Point3f();
		Point3f corner2 = new Point3f();
		Point3f corner3 = new Point3f();
		Vector3f[] triNormals = new Vector3f[2 * rects];
		
		// Punkte mit den Rechtecken verbinden.
		pointCounter = 0;
		int triCounter = 0;
		int index = 0;
		// pointCounter is the cell's lower-left vertex, +1 its right neighbour and +sizeX the
		// vertex above. The extra increment at each row end skips the last column, which starts no
		// cell. Normal indices equal coordinate indices, so each vertex uses its own averaged
		// normal. Cell (x,y) stores its two face normals at 2*(y*(sizeX-1)+x).
		for (int y = 0; y < sizeY - 1; y++) {
			for (int x = 0; x < sizeX - 1; x++) {
				tris.setCoordinateIndex(index, pointCounter);
				tris.setNormalIndex(index++, pointCounter);
				tris.setCoordinateIndex(index, pointCounter + 1);
				tris.setNormalIndex(index++, pointCounter + 1);
				tris.setCoordinateIndex(index, pointCounter + sizeX + 1);
				tris.setNormalIndex(index++, pointCounter + sizeX + 1);
				tris.setCoordinateIndex(index, pointCounter);
				tris.setNormalIndex(index++, pointCounter);
				tris.setCoordinateIndex(index, pointCounter + sizeX + 1);
				tris.setNormalIndex(index++, pointCounter + sizeX + 1);
				tris.setCoordinateIndex(index, pointCounter + sizeX);
				tris.setNormalIndex(index++, pointCounter + sizeX);
				tris.getCoordinate(pointCounter, corner0);
				tris.getCoordinate(pointCounter + 1, corner1);
				tris.getCoordinate(pointCounter + sizeX + 1, corner2);
				tris.getCoordinate(pointCounter + sizeX, corner3);
				triNormals[triCounter++] = getNormal(corner0, corner1, corner2);
				triNormals[triCounter++] = getNormal(corner0, corner2, corner3);
				pointCounter++;
			}
			pointCounter++;
		}

		pointCounter = 0;
		triCounter = 0;
		// These are offsets into triNormals for the six triangles sharing a vertex, relative to
		// the first triangle of the cell whose lower-left corner is that vertex: that cell's two,
		// the left cell's first, the lower-left cell's two and the lower cell's second. triOfsY
		// steps back one row of cells.
		int[] triOfsX = new int[6];
		triOfsX[1] = 1;
		triOfsX[2] = -2;
		triOfsX[3] = -1;
		triOfsX[4] = -2;
		triOfsX[5] = 1;
		int[] triOfsY = new int[6];
		triOfsY[3] = -2 * sizeX + 2;
		triOfsY[4] = -2 * sizeX + 2;
		triOfsY[5] = -2 * sizeX + 2;

		// Normalen der Punkte anhand der Normalen der angrenzenden Dreiecke bestimmen.
		for (int y = 0; y < sizeY; y++) {
			for (int x = 0; x < sizeX; x++) {
				Vector3f normal = new Vector3f(0, 0, 0);
				int div = 0;
				for (int t = 0; t < 6; t++) {
					// Skips any triangle whose cell lies past the grid edge, so a corner such as
					// (0,0) averages only 2 normals, against 6 for an inner vertex.
					if (!((triOfsX[t] < 0 && x == 0) ||
					      (triOfsX[t] >= 0 && x == sizeX - 1) ||
					      (triOfsY[t] < 0 && y == 0) ||
					      (triOfsY[t] >= 0 && y == sizeY - 1))) {
						normal.add(triNormals[triCounter + triOfsX[t] + triOfsY[t]]);
						div++;
					}
				}
				normal.scale(1F / div);
				normal.normalize();
				tris.setNormal(pointCounter, normal);
				// triCounter stays at 2*(y*(sizeX-1)+x); the subtraction at each row end undoes
				// the step for the last column, which has no cell.
				triCounter += 2;
				pointCounter++;
			}
			triCounter -= 2;
		}
		
		setGeometry(tris);
	}
}
