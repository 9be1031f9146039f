/*
 * Stores the game's progress in one record written with DataOutputStream. The record holds the
 * slot label, a fixed list of ints and ten flags. It then holds the shown array, the NPC positions
 * led by their count, four bag and equipment pairs, and every inventory name with its count. A
 * field added to save must be added at the same place in load, or every later value is read from
 * the wrong bytes. readLabels takes only the first UTF string of each store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.GameMidlet;

/**
 * Writes and reads one save slot, the record store "save1" to "save3". The record starts with the
 * slot label; load reads back everything save writes, in the same order.
 */
public final class EffectLog {
	public Game game;
	public int slot;

	public EffectLog(Game game) {
		this.game = game;
	}

	public final void save() {
		// snapshot copies the map, hero and NPC positions into game fields before they are
		// written. It reads game.map, so a map must be loaded.
		game.snapshot();
		InfoPanel s = game.hero.stats;
		// This label is what the title shows. Its '+' makes drawSlot put the slot tag on one line
		// and the levels on the next. Slot 0's label starts with "<存档1>".
		String label = "<存档" + (slot + 1) + ">+王辅熙Lv" + s.level + " 小鹤Lv" + s.altLevel;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(label);
			int[] values = { game.savedMap, game.savedRoom, game.savedX, game.savedY, game.savedState, game.spriteX, game.spriteY, game.spriteFrame,
					game.frameLeft, game.hero.dialog.storyStep, game.hero.settingsPage.cursor, game.hero.settingsPage.index,
					s.level, s.altLevel, s.exp, s.altExp, s.nextExp, s.altNextExp, s.hp, s.altHp, s.maxHp, s.altMaxHp, s.mp, s.altMp,
					s.maxMp, s.altMaxMp, s.attack, s.altAttack, s.defense, s.altDefense, s.constitution, s.altConstitution, s.strength, s.altStrength,
					s.agility, s.altAgility, s.gold, s.energy };
			for (int i = 0; i < values.length; i++) {
				out.writeInt(values[i]);
			}
			boolean[] flags = { game.doubleExp, game.doubleGold, game.luckyDrop, game.skillsUnlocked, game.cannonUnlocked, game.craftEnabled,
					game.introDone, game.ready, game.evadeLeft, game.evadeRight };
			for (int i = 0; i < flags.length; i++) {
				out.writeBoolean(flags[i]);
			}
			for (int i = 0; i < game.shown.length; i++) {
				out.writeBoolean(game.shown[i]);
			}
			// The snapshot makes actorX only on a map with NPCs.
			out.writeInt(game.actorX == null ? 0 : game.actorX.length);
			// The count written just before lets load size the arrays. With no NPC snapshot the
			// count is 0 and no pairs follow.
			for (int i = 0; game.actorX != null && i < game.actorX.length; i++) {
				out.writeInt(game.actorX[i]);
				out.writeInt(game.actorY[i]);
			}
			for (int i = 0; i < 4; i++) {
				out.writeInt(game.hero.itemPage.bagSlots[i]);
				out.writeInt(game.hero.itemPage.equipSlots[i]);
			}
			Inventory bag = game.hero.effectLog.inventory;
			for (int i = 0; i < bag.names.length; i++) {
				// A null name is written as an empty string, and load turns an empty string back
				// into null.
				out.writeUTF(bag.names[i] == null ? "" : bag.names[i]);
				out.writeInt(bag.counts[i]);
			}
			try {
				// Deleting the whole store first keeps this save as record 1, the only record read
				// ever fetches.
				RecordStore.deleteRecordStore("save" + (slot + 1));
			} catch (RecordStoreException e) {
				// No earlier save in this slot.
			}
			RecordStore store = RecordStore.openRecordStore("save" + (slot + 1), true);
			store.addRecord(bytes.toByteArray(), 0, bytes.size());
			store.closeRecordStore();
			// The label updates only after the record is stored. An exception earlier in the
			// method leaves the old label in place.
			setLabel(slot, true, label);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the slot into the game; the core then calls reloadStage(). False if the slot is empty.
	 */
	public final boolean load() {
		DataInputStream in = read(slot);
		if (in == null) {
			return false;
		}
		try {
			// The label is skipped here because only the title uses it.
			in.readUTF();
			InfoPanel s = game.hero.stats;
			game.savedMap = in.readInt();
			game.savedRoom = in.readInt();
			game.savedX = in.readInt();
			game.savedY = in.readInt();
			game.savedState = in.readInt();
			game.spriteX = in.readInt();
			game.spriteY = in.readInt();
			game.spriteFrame = in.readInt();
			game.frameLeft = in.readInt();
			game.hero.dialog.storyStep = in.readInt();
			game.hero.settingsPage.cursor = in.readInt();
			game.hero.settingsPage.index = in.readInt();
			s.level = in.readInt();
			s.altLevel = in.readInt();
			s.exp = in.readInt();
			s.altExp = in.readInt();
			s.nextExp = in.readInt();
			s.altNextExp = in.readInt();
			s.hp = in.readInt();
			s.altHp = in.readInt();
			s.maxHp = in.readInt();
			s.altMaxHp = in.readInt();
			s.mp = in.readInt();
			s.altMp = in.readInt();
			s.maxMp = in.readInt();
			s.altMaxMp = in.readInt();
			s.attack = in.readInt();
			s.altAttack = in.readInt();
			s.defense = in.readInt();
			s.altDefense = in.readInt();
			s.constitution = in.readInt();
			s.altConstitution = in.readInt();
			s.strength = in.readInt();
			s.altStrength = in.readInt();
			s.agility = in.readInt();
			s.altAgility = in.readInt();
			s.gold = in.readInt();
			s.energy = in.readInt();
			game.doubleExp = in.readBoolean();
			game.doubleGold = in.readBoolean();
			game.luckyDrop = in.readBoolean();
			game.skillsUnlocked = in.readBoolean();
			game.cannonUnlocked = in.readBoolean();
			game.craftEnabled = in.readBoolean();
			game.introDone = in.readBoolean();
			game.ready = in.readBoolean();
			game.evadeLeft = in.readBoolean();
			game.evadeRight = in.readBoolean();
			for (int i = 0; i < game.shown.length; i++) {
				game.shown[i] = in.readBoolean();
			}
			// A saved count of 0 gives empty arrays here, not null.
			game.actorX = new int[in.readInt()];
			game.actorY = new int[game.actorX.length];
			for (int i = 0; i < game.actorX.length; i++) {
				game.actorX[i] = in.readInt();
				game.actorY[i] = in.readInt();
			}
			for (int i = 0; i < 4; i++) {
				game.hero.itemPage.bagSlots[i] = in.readInt();
				game.hero.itemPage.equipSlots[i] = in.readInt();
			}
			Inventory bag = game.hero.effectLog.inventory;
			// The loop count comes from the current inventory arrays. They must be the same length
			// as when the record was written.
			for (int i = 0; i < bag.names.length; i++) {
				String name = in.readUTF();
				bag.names[i] = name.length() == 0 ? null : name;
				bag.counts[i] = in.readInt();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Fills GameMidlet.hasSaveN and saveNName from the stores.
	 */
	public static void readLabels() {
		for (int i = 0; i < 3; i++) {
			DataInputStream in = read(i);
			try {
				// A store that exists but whose label cannot be read is shown as empty.
				setLabel(i, in != null, in != null ? in.readUTF() : "空");
			} catch (IOException e) {
				setLabel(i, false, "空");
			}
		}
	}

	private static DataInputStream read(int slot) {
		try {
			RecordStore store = RecordStore.openRecordStore("save" + (slot + 1), false);
			// This always fetches record id 1, which works because save recreates the store on
			// every write.
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return new DataInputStream(new ByteArrayInputStream(data));
		} catch (RecordStoreException e) {
			return null;
		}
	}

	private static void setLabel(int slot, boolean saved, String name) {
		if (slot == 0) {
			GameMidlet.hasSave1 = saved;
			GameMidlet.save1Name = name;
		} else if (slot == 1) {
			GameMidlet.hasSave2 = saved;
			GameMidlet.save2Name = name;
		} else {
			GameMidlet.hasSave3 = saved;
			GameMidlet.save3Name = name;
		}
	}
}
