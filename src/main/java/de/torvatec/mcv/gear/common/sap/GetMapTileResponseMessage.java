/*
 * Returns one map tile using the request's Tile type; the tile is set after construction through
 * setTile.
 */
package de.torvatec.mcv.gear.common.sap;

public class GetMapTileResponseMessage extends Message {

	private GetMapTileRequestMessage.Tile tile;

	public GetMapTileResponseMessage() {
		super(MsgId.GET_MAP_TILE_RESPONSE);
	}

	public GetMapTileRequestMessage.Tile getTile() {
		return tile;
	}

	public void setTile(GetMapTileRequestMessage.Tile tile) {
		this.tile = tile;
	}
	
}
