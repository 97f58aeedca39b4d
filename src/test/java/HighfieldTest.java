import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.media.j3d.IndexedTriangleArray;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import org.junit.Test;

public class HighfieldTest {
	private static final float EPS = 1e-5F;

	@Test
	public void buildsMeshFromNonSquareGrid() {
		// 5 wide, 3 tall: x steps 0.5, y steps 1; only vertex 6 (x=1, y=1) is raised.
		float[][] values = new float[3][5];
		values[1][1] = 1F;
		IndexedTriangleArray tris = (IndexedTriangleArray)new Highfield(values).getGeometry();

		// One vertex per value in row-major order, so vertex = row * 5 + column, and 3 * 5 gives
		// 15.
		assertEquals(15, tris.getVertexCount());
		Point3f point = new Point3f();
		tris.getCoordinate(6, point);
		// The grid spans -1 to 1 on both axes: column 1 gives x = -0.5, row 1 gives y = 0, and z
		// is the value.
		assertEquals(new Point3f(-0.5F, 0F, 1F), point);
		tris.getCoordinate(14, point);
		assertEquals(new Point3f(1F, 1F, 0F), point);

		// Two triangles a cell, (p, p+1, p+6) and (p, p+6, p+5), for the lower-left vertex p.
		int[] expected = {
			0, 1, 6, 0, 6, 5,  1, 2, 7, 1, 7, 6,  2, 3, 8, 2, 8, 7,  3, 4, 9, 3, 9, 8,
			5, 6, 11, 5, 11, 10,  6, 7, 12, 6, 12, 11,  7, 8, 13, 7, 13, 12,  8, 9, 14, 8, 14, 13 };
		// There are 8 cells with 2 triangles each and 3 indices per triangle, so 48 indices.
		int[] indices = new int[tris.getIndexCount()];
		tris.getCoordinateIndices(0, indices);
		assertArrayEquals(expected, indices);
		// Normals are indexed like coordinates, one normal per vertex.
		tris.getNormalIndices(0, indices);
		assertArrayEquals(expected, indices);

		// Normalized sums of the unit normals of the touching faces, worked out by hand.
		assertNormal(tris, 0, -0.55127014F, -0.43581731F, 0.71145239F); // corner, 2 faces
		assertNormal(tris, 5, -0.66919475F, 0.15967842F, 0.72572804F); // left edge, 3 faces
		assertNormal(tris, 7, 0.33130176F, -0.07905284F, 0.94020732F); // inner, 6 faces
	}

	private static void assertNormal(IndexedTriangleArray tris, int vertex, float x, float y, float z) {
		Vector3f normal = new Vector3f();
		tris.getNormal(vertex, normal);
		assertEquals(x, normal.x, EPS);
		assertEquals(y, normal.y, EPS);
		assertEquals(z, normal.z, EPS);
	}
}
