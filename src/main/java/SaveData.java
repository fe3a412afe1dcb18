/*
 * Holds game progress and settings and keeps them as four records in the record store
 * "DiwaliDhamaka". save writes the sound flag, the difficulty and the dirty flag each time, and
 * writes the serialized state to record 4 only when asked or when the store is new. load parses
 * bytes from its caller in the order serialize writes them, including the static Diwali.gameLevel.
 * Every I/O error is caught and ignored, so a failed save or load gives no signal.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

final class SaveData
{

  int ufoHits;

  int hitsTaken;

  int health;

  int rocketY;

  int dropX;

  int paintedDropY;

  int ufoX;

  int dropY;

  private int mode;

  int points;

  int keys;

  int shields;

  int missiles;

  int ticks;

  int maxTicks;

  int extra;

  boolean dropHit;

  boolean vibrateOn;

  boolean autoSave;

  private boolean paused;

  boolean musicOn;

  boolean hintShown;

  boolean tutorialDone;

  boolean firstRun;

  boolean unlocked;

  private boolean adsOff;

  private boolean cheatsOn;

  private boolean introSeen;

  int progress;

  int rocketsUsed;

  /**
   * Every other scalar field keeps Java's default of 0 or false until load or game code sets it.
   */
  public SaveData()
  {
    sfxEnabled = true;
    rocketInFlight = false;
    ufoMovingRight = true;
  }

  public boolean sfxEnabled;

  public boolean loaded;

  /**
   * Kept in record 2 as decimal text; serialize leaves it out.
   */
  public int difficulty;

  public boolean gameStopped;

  /**
   * Kept in record 3; it decides whether record 4 gets the full state or a single 0 byte.
   */
  public boolean dirty;

  public boolean rocketInFlight;

  public boolean ufoMovingRight;

  public boolean ufoMovingLeft;

  int rocketX;

  int posX;

  int posY;

  int width;

  int height;

  boolean wonRound;

  boolean bossKilled;

  boolean cheatUsed;

  boolean bonusUnlocked;

  boolean rated;

  boolean hardMode;

  /**
   * The loop counts of 5 and 10 in load and serialize match these lengths, so a length change
   * needs both loops changed.
   */
  int bestTimes[] = new int[5];

  int highScores[] = new int[10];

  int levelStars[] = new int[5];

  int medals[] = new int[5];

  int shots[] = new int[10];

  int kills[] = new int[10];

  byte tutorialStep;

  byte endScreen;

  private boolean firstSave;

  private byte mapId;

  byte skinId;

  byte musicTrack;

  byte sfxVolume;

  byte brightness;

  private byte controlMode;

  /**
   * Written and read like any other field; nothing here computes or checks it.
   */
  short checksum;

  int playTime;

  long lastSaved;

  /**
   * Any added, removed or reordered field must change this method and serialize alike. The first
   * exception stops reading: fields already read keep their new values and the rest keep their old
   * ones. For the one-byte record [0], firstRun becomes false and the next read hits end of
   * stream.
   */
  final void load(byte abyte0[])
  {
    DataInputStream datainputstream = null;
    try
    {
      datainputstream = new DataInputStream(new ByteArrayInputStream(abyte0));
      firstRun = datainputstream.readBoolean();
      unlocked = datainputstream.readBoolean();
      adsOff = datainputstream.readBoolean();
      cheatsOn = datainputstream.readBoolean();
      introSeen = datainputstream.readBoolean();
      dropHit = datainputstream.readBoolean();
      vibrateOn = datainputstream.readBoolean();
      autoSave = datainputstream.readBoolean();
      paused = datainputstream.readBoolean();
      musicOn = datainputstream.readBoolean();
      hintShown = datainputstream.readBoolean();
      tutorialDone = datainputstream.readBoolean();
      // Loading changes a static shared through Diwali, not just this object.
      Diwali.gameLevel = datainputstream.readInt();
      progress = datainputstream.readInt();
      rocketsUsed = datainputstream.readInt();
      hitsTaken = datainputstream.readInt();
      ufoHits = datainputstream.readInt();
      health = datainputstream.readInt();
      rocketY = datainputstream.readInt();
      dropX = datainputstream.readInt();
      paintedDropY = datainputstream.readInt();
      ufoX = datainputstream.readInt();
      dropY = datainputstream.readInt();
      ticks = datainputstream.readInt();
      maxTicks = datainputstream.readInt();
      mode = datainputstream.readInt();
      points = datainputstream.readInt();
      keys = datainputstream.readInt();
      shields = datainputstream.readInt();
      missiles = datainputstream.readInt();
      posX = datainputstream.readInt();
      posY = datainputstream.readInt();
      width = datainputstream.readInt();
      height = datainputstream.readInt();
      for (int i = 0; i < 5; i++)
        bestTimes[i] = datainputstream.readInt();

      for (int j = 0; j < 5; j++)
        levelStars[j] = datainputstream.readInt();

      for (int k = 0; k < 5; k++)
        medals[k] = datainputstream.readInt();

      for (int l = 0; l < 10; l++)
        highScores[l] = datainputstream.readInt();

      for (int i1 = 0; i1 < 10; i1++)
        shots[i1] = datainputstream.readInt();

      for (int j1 = 0; j1 < 10; j1++)
        kills[j1] = datainputstream.readInt();

      lastSaved = datainputstream.readLong();
      playTime = datainputstream.readInt();
      tutorialStep = datainputstream.readByte();
      endScreen = datainputstream.readByte();
      mapId = datainputstream.readByte();
      skinId = datainputstream.readByte();
      musicTrack = datainputstream.readByte();
      sfxVolume = datainputstream.readByte();
      brightness = datainputstream.readByte();
      checksum = datainputstream.readShort();
      controlMode = datainputstream.readByte();
      // Only the byte value 1 reads as true.
      wonRound = datainputstream.readByte() == 1;
      cheatUsed = datainputstream.readByte() == 1;
      bossKilled = datainputstream.readByte() == 1;
      // this byte is read and discarded
      datainputstream.readByte();
      bonusUnlocked = datainputstream.readByte() == 1;
      firstSave = datainputstream.readByte() == 1;
      hardMode = datainputstream.readByte() == 1;
    }
    catch (Exception exception)
    {
    }
    finally
    {
      try
      {
        // Runs even after a failed read; if the stream was never created, the exception from close
        // is caught here.
        datainputstream.close();
      }
      catch (Exception exception2)
      {
      }
    }
  }

  /**
   * Writes the state as big-endian DataOutputStream data and returns null if any write fails. Its
   * size is 12 booleans + 22 ints + 45 array ints + 1 long + 1 int + 7 bytes + 1 short + 8 bytes =
   * 12 + 88 + 180 + 8 + 4 + 7 + 2 + 8 = 309 bytes.
   */
  private byte[] serialize()
  {
    byte abyte0[] = null;
    ByteArrayOutputStream bytearrayoutputstream = null;
    DataOutputStream dataoutputstream = null;
    try
    {
      bytearrayoutputstream = new ByteArrayOutputStream();
      dataoutputstream = new DataOutputStream(bytearrayoutputstream);
      dataoutputstream.writeBoolean(firstRun);
      dataoutputstream.writeBoolean(unlocked);
      dataoutputstream.writeBoolean(adsOff);
      dataoutputstream.writeBoolean(cheatsOn);
      dataoutputstream.writeBoolean(introSeen);
      dataoutputstream.writeBoolean(dropHit);
      dataoutputstream.writeBoolean(vibrateOn);
      dataoutputstream.writeBoolean(autoSave);
      dataoutputstream.writeBoolean(paused);
      dataoutputstream.writeBoolean(musicOn);
      dataoutputstream.writeBoolean(hintShown);
      dataoutputstream.writeBoolean(tutorialDone);
      dataoutputstream.writeInt(Diwali.gameLevel);
      dataoutputstream.writeInt(progress);
      dataoutputstream.writeInt(rocketsUsed);
      dataoutputstream.writeInt(hitsTaken);
      dataoutputstream.writeInt(ufoHits);
      dataoutputstream.writeInt(health);
      dataoutputstream.writeInt(rocketY);
      dataoutputstream.writeInt(dropX);
      dataoutputstream.writeInt(paintedDropY);
      dataoutputstream.writeInt(ufoX);
      dataoutputstream.writeInt(dropY);
      dataoutputstream.writeInt(ticks);
      dataoutputstream.writeInt(maxTicks);
      dataoutputstream.writeInt(mode);
      dataoutputstream.writeInt(points);
      dataoutputstream.writeInt(keys);
      dataoutputstream.writeInt(shields);
      dataoutputstream.writeInt(missiles);
      dataoutputstream.writeInt(posX);
      dataoutputstream.writeInt(posY);
      dataoutputstream.writeInt(width);
      dataoutputstream.writeInt(height);
      for (int i = 0; i < 5; i++)
        dataoutputstream.writeInt(bestTimes[i]);

      for (int j = 0; j < 5; j++)
        dataoutputstream.writeInt(levelStars[j]);

      for (int k = 0; k < 5; k++)
        dataoutputstream.writeInt(medals[k]);

      for (int l = 0; l < 10; l++)
        dataoutputstream.writeInt(highScores[l]);

      for (int i1 = 0; i1 < 10; i1++)
        dataoutputstream.writeInt(shots[i1]);

      for (int j1 = 0; j1 < 10; j1++)
        dataoutputstream.writeInt(kills[j1]);

      dataoutputstream.writeLong(lastSaved);
      dataoutputstream.writeInt(playTime);
      dataoutputstream.writeByte(tutorialStep);
      dataoutputstream.writeByte(endScreen);
      dataoutputstream.writeByte(mapId);
      dataoutputstream.writeByte(skinId);
      dataoutputstream.writeByte(musicTrack);
      dataoutputstream.writeByte(sfxVolume);
      dataoutputstream.writeByte(brightness);
      dataoutputstream.writeShort(checksum);
      dataoutputstream.writeByte(controlMode);
      dataoutputstream.writeByte(wonRound ? 1 : 0);
      dataoutputstream.writeByte(cheatUsed ? 1 : 0);
      dataoutputstream.writeByte(bossKilled ? 1 : 0);
      // The constant 0 fills the slot that load discards, so later bytes stay where load expects
      // them.
      dataoutputstream.writeByte(0);
      dataoutputstream.writeByte(bonusUnlocked ? 1 : 0);
      dataoutputstream.writeByte(firstSave ? 1 : 0);
      dataoutputstream.writeByte(hardMode ? 1 : 0);
      // Reached only if every write succeeded; otherwise null is returned.
      abyte0 = bytearrayoutputstream.toByteArray();
    }
    catch (Exception exception)
    {
    }
    finally
    {
      try
      {
        dataoutputstream.close();
      }
      catch (Exception exception2)
      {
      }
      try
      {
        bytearrayoutputstream.close();
      }
      catch (Exception exception3)
      {
      }
    }
    return abyte0;
  }

  /**
   * On a first save, addRecord ignores i and takes the next free ID, so on a new store the calls
   * must come in the order 1, 2, 3, 4. Otherwise setRecord replaces record i. Any failure,
   * including a null array, leaves the record as it was.
   */
  private void writeRecord(RecordStore recordstore, byte abyte0[], int i)
  {
    try
    {
      if (firstSave)
        recordstore.addRecord(abyte0, 0, abyte0.length);
      else
        recordstore.setRecord(i, abyte0, 0, abyte0.length);
    }
    catch (RecordStoreNotFoundException recordstorenotfoundexception)
    {
    }
    catch (Exception exception)
    {
    }
  }

  /**
   * Record layout: 1 is the sound flag, 2 is the difficulty as decimal text, 3 is the dirty flag,
   * and 4 is the full state or a single 0 byte. Any l other than 0 leaves record 4 untouched once
   * it exists.
   */
  public final void save(int l)
  {
    byte abyte0[] = new byte[1];
    try
    {
      RecordStore recordstore = RecordStore.openRecordStore("DiwaliDhamaka", true);
      int i = recordstore.getNumRecords();

      // With fewer than four records, every writeRecord below appends instead of replacing.
      if (i < 4)
        firstSave = true;
      else
        firstSave = false;
      if (sfxEnabled)
        abyte0[0] = 1;
      else
        abyte0[0] = 0;
      writeRecord(recordstore, abyte0, 1);
      // For example, difficulty 12 is stored as the text "12".
      writeRecord(recordstore, String.valueOf(difficulty).getBytes(), 2);
      if (dirty)
        abyte0[0] = 1;
      else
        abyte0[0] = 0;
      writeRecord(recordstore, abyte0, 3);
      // On a first save record 4 is always written, so all four IDs exist; later saves rewrite it
      // only when l is 0.
      if (l == 0 || firstSave)
      {
        // When not dirty, the one-byte array already holds 0. When serialize returns null,
        // writeRecord's catch skips record 4.
        if (!dirty)
          abyte0[0] = 0;
        else
          abyte0 = serialize();
        writeRecord(recordstore, abyte0, 4);
      }
      recordstore.closeRecordStore();
    }
    catch (Exception exception)
    {
    }
  }
}
