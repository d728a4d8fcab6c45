package de.torvatec.mcv.gear.common.sap;

/**
 * Requests the map tile x/y at zoom level z (answered by {@link GetMapTileResponseMessage}).
 */
public class GetMapTileRequestMessage extends Message {

	private Tile tile;

	public GetMapTileRequestMessage(Tile tile) {
		super(MsgId.GET_MAP_TILE_REQUEST);
		this.tile = tile;
	}

	private GetMapTileRequestMessage() {
		super(MsgId.GET_MAP_TILE_REQUEST);
	}

	public Tile getTile() {
		return tile;
	}

	/**
	 * A map tile: its coordinates and, in a response, its image (Base64 encoded PNG).
	 */
	public static class Tile {

		private int x;

		private int y;

		private int z;

		private String image;

		/**
		 * Time of the last use in the memory cache (not transferred).
		 */
		private transient long touched;

		public Tile(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		private Tile() {
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getZ() {
			return z;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public long getTouched() {
			return touched;
		}

		public void setTouched(long touched) {
			this.touched = touched;
		}

		/**
		 * Equal by coordinates only, so a response tile carrying an image matches the requested
		 * one as a map key.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof Tile)) {
				return false;
			}
			Tile other = (Tile) o;
			return x == other.x && y == other.y && z == other.z;
		}

		@Override
		public int hashCode() {
			// For example, z=2, x=1, y=3 gives (2*31+1)*31+3 = 1956.
			return (z * 31 + x) * 31 + y;
		}

		@Override
		public String toString() {
			// Shows the image length only, since the Base64 PNG can be long.
			return "[z=" + z + ", x=" + x + ", y=" + y + (image != null ? ", image=" + image.length() + " chars" : "") + "]";
		}
	}

}
