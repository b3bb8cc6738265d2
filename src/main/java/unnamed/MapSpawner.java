/*
 * A map pickup that waits until the player is within 80 px, then homes in on the player at 8 px
 * per update, and on arrival rolls its drop table to credit gold, gems or items. The visible gains
 * go into the shared GameState.rewards list. The `triggered` flag flips once and stays set. The
 * spawner leaves both GameState.spawners and GameState.entities after arrival, after more than
 * 120000 ms past lastActiveTime, or as soon as it has no animation. A null animation therefore
 * marks it as finished for every path through update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MapSpawner extends Entity {
	public SpriteAnimation animation;

	public long lastActiveTime;

	public DropTable dropTable;

	private boolean triggered;

	public final void render(Graphics graphics) {
		int screenX = this.x - GameState.camera.cameraX;
		int screenY = this.y - GameState.camera.cameraY;
		// The visible window is the 320x240 screen widened by 48 px on each side, so a sprite that
		// is only partly on screen is still drawn.
		if (screenX < -48 || screenY < -48 || screenX > 368 || screenY > 288) {
			return;
		}
		if (this.animation != null) {
			this.animation.draw(graphics, screenX, screenY);
		}
	}

	public final void update() {
		if (this.animation != null) {
			this.animation.step(-1);
			if (System.currentTimeMillis() - this.lastActiveTime > 120000L) {
				remove();
				clearAnimation();
				return;
			}
			if (!this.triggered) {
				// The method returns on the tick the player is detected, so movement only begins
				// on the next update.
				if (isPlayerWithin(80)) {
					this.triggered = true;
					return;
				}
			} else if (approachPlayer(8)) {
				// Earlier pickups' entries are dropped, so the reward list shows only what this
				// pickup grants.
				if (GameState.rewards.size() > 0) {
					GameState.rewards.removeAllElements();
				}
				int length = this.dropTable.itemIds.length;
				for (int i = 0; i < length; i++) {
					// chances[i] acts as a percent threshold against a roll between 1 and 100, and
					// each entry is rolled on its own, so several entries can pay out at once.
					if (Util.randomInRange(1, 100) <= this.dropTable.chances[i]) {
						switch (this.dropTable.types[i]) {
						case 1:
							GameState.player.gold += this.dropTable.amounts[i];
							// Reward entries are short triples of kind, id and amount. Gold uses
							// kind 1 with id 0, gems use kind 1 with id 1, and other items use
							// kind 3 with the item id. Each added entry also restamps
							// lastRewardTime.
							short[] rewardEntry = new short[3];
							rewardEntry[0] = 1;
							rewardEntry[1] = 0;
							rewardEntry[2] = this.dropTable.amounts[i];
							GameState.rewards.addElement(rewardEntry);
							GameState.lastRewardTime = System.currentTimeMillis();
							break;
						case 2:
							GameState.player.grant(1, this.dropTable.itemIds[i], this.dropTable.amounts[i]);
							break;
						case 3:
							int slot = -1;
							switch (SceneManager.findItemInfo(this.dropTable.itemIds[i]).category) {
							case 0:
								GameState.player.gems += this.dropTable.amounts[i];
								rewardEntry = new short[3];
								rewardEntry[0] = 1;
								rewardEntry[1] = 1;
								rewardEntry[2] = this.dropTable.amounts[i];
								GameState.rewards.addElement(rewardEntry);
								GameState.lastRewardTime = System.currentTimeMillis();
								break;
							case 4:
								// Only the first slot entry with entry[1] == 2 for this item is
								// checked. The item is granted only if that slot's count is below
								// its limit entry[3]. Otherwise the drop is lost, and neither case
								// adds a reward entry.
								int size = GameState.slotEntries.size();
								for (int j = 0; j < size; j++) {
									int[] entry = (int[]) GameState.slotEntries.elementAt(j);
									if (entry[1] == 2 && entry[2] == this.dropTable.itemIds[i]) {
										if (GameState.slotCounts[entry[4]] < entry[3]) {
											slot = entry[4];
										}
										break;
									}
								}
								if (slot >= 0) {
									GameState.slotCounts[slot]++;
									GameState.player.grant(2, this.dropTable.itemIds[i], this.dropTable.amounts[i]);
									break;
								}
								break;
							default:
								GameState.player.grant(2, this.dropTable.itemIds[i], this.dropTable.amounts[i]);
								rewardEntry = new short[3];
								rewardEntry[0] = 3;
								rewardEntry[1] = this.dropTable.itemIds[i];
								rewardEntry[2] = this.dropTable.amounts[i];
								GameState.rewards.addElement(rewardEntry);
								GameState.lastRewardTime = System.currentTimeMillis();
								break;
							}
							break;
						}
					}
				}
				// The spawner is removed right after paying out, so its table is rolled only once.
				remove();
				clearAnimation();
			}
		} else {
			remove();
			clearAnimation();
		}
	}

	private boolean isPlayerWithin(int radius) {
		// The check is inclusive: a player exactly 80 px away triggers the spawner.
		return Util.distance(GameState.player.x, GameState.player.y, this.x, this.y) <= radius;
	}

	/**
	 * Moves speed px toward the player and reports arrival within speed px, checked both before
	 * and after the step. dist is never 0 at the division, because that case returns early. Truncation
	 * shortens steps: dx 30, dy 40, speed 8 steps (4, 6).
	 */
	private boolean approachPlayer(int speed) {
		int dx = GameState.player.x - this.x;
		int dy = GameState.player.y - this.y;
		int dist = (int) Util.sqrt(dx * dx + dy * dy);
		if (dist <= speed) {
			return true;
		}
		int stepX = dx * speed / dist;
		int stepY = dy * speed / dist;
		this.x += stepX;
		this.y += stepY;
		int newDx = GameState.player.x - this.x;
		int newDy = GameState.player.y - this.y;
		return (int) Util.sqrt(newDx * newDx + newDy * newDy) <= speed;
	}

	public final void remove() {
		GameState.spawners.removeElement(this);
		GameState.entities.removeElement(this);
	}

	public final void clearAnimation() {
		this.animation = null;
	}
}
