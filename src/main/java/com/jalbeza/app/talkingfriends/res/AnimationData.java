/*
 * Holds static lookup tables for frame animations and recording, filled once by the static
 * initializer when the class loads. fluffyAnims lists each frame as a FluffyAnim with a directory,
 * image file name, index and time in milliseconds. getFilesByAnimDir selects frames by directory,
 * letting alias-matched frames in only under the rule described on that method. The public integer
 * id lists and the shared HEAR_TYPE, which starts at HEAR_CAT, are plain static state; they are
 * read and changed directly or through the static accessors.
 */
package com.jalbeza.app.talkingfriends.res;

import com.jalbeza.app.talkingfriends.scenes.RecordingScene;

import java.util.ArrayList;
import java.util.List;

public class AnimationData {

    /**
     * Id 100 appears both here and in notInterstitial.
     */
    public static List<Integer> pauseRecordingAnims = new ArrayList<>();
    public static List<Integer> notInterstitial = new ArrayList<>();
    public static List<Integer> resumeRecordingAnims;
    /**
     * Entries stay in insertion order, and getFilesByAnimDir returns matches in that same order.
     */
    public static List<FluffyAnim> fluffyAnims;
    /**
     * One value shared by every caller in the process; setHearType changes it for all readers at
     * once.
     */
    private static RecordingScene.HEAR_TYPE hearType;

    static {
        notInterstitial.add(100);

        pauseRecordingAnims.add(1);
        pauseRecordingAnims.add(2);
        pauseRecordingAnims.add(7);
        pauseRecordingAnims.add(8);
        pauseRecordingAnims.add(9);
        pauseRecordingAnims.add(10);
        pauseRecordingAnims.add(11);
        pauseRecordingAnims.add(12);
        pauseRecordingAnims.add(46);
        pauseRecordingAnims.add(47);
        pauseRecordingAnims.add(100);

        resumeRecordingAnims = new ArrayList<>();

        resumeRecordingAnims.add(0);
        resumeRecordingAnims.add(17);
        resumeRecordingAnims.add(201);
        resumeRecordingAnims.add(202);

        fluffyAnims = new ArrayList<>();
        // Arguments are directory, file name, fileIndex and timeMs. One image may recur within a
        // directory with its own index and time, as 5.jpg does four times in anim3.
        fluffyAnims.add(new FluffyAnim("anim1", "1.jpg", 1, 200));
        fluffyAnims.add(new FluffyAnim("anim1", "2.jpg", 2, 200));
        fluffyAnims.add(new FluffyAnim("anim2", "3.jpg", 1, 200));
        fluffyAnims.add(new FluffyAnim("anim2", "4.jpg", 2, 200));
        fluffyAnims.add(new FluffyAnim("anim3", "5.jpg", 1, 500));
        fluffyAnims.add(new FluffyAnim("anim3", "6.jpg", 2, 200));
        fluffyAnims.add(new FluffyAnim("anim3", "5.jpg", 3, 500));
        fluffyAnims.add(new FluffyAnim("anim3", "7.jpg", 4, 200));
        fluffyAnims.add(new FluffyAnim("anim3", "8.jpg", 5, 200));
        fluffyAnims.add(new FluffyAnim("anim3", "5.jpg", 6, 200));
        fluffyAnims.add(new FluffyAnim("anim3", "9.jpg", 7, 200));
        fluffyAnims.add(new FluffyAnim("anim3", "10.jpg", 8, 200));
        fluffyAnims.add(new FluffyAnim("anim3", "5.jpg", 9, 500));
        fluffyAnims.add(new FluffyAnim("anim3", "11.jpg", 10, 200));
        fluffyAnims.add(new FluffyAnim("anim5", "16.jpg", 1, 200));
        fluffyAnims.add(new FluffyAnim("anim5", "17.jpg", 2, 200));
        fluffyAnims.add(new FluffyAnim("anim5", "18.jpg", 3, 200));
        fluffyAnims.add(new FluffyAnim("anim5", "17.jpg", 4, 200));
        fluffyAnims.add(new FluffyAnim("anim6", "19.jpg", 1, 200));
        fluffyAnims.add(new FluffyAnim("anim6", "20.jpg", 2, 100));
        fluffyAnims.add(new FluffyAnim("anim6", "21.jpg", 3, 200));
        fluffyAnims.add(new FluffyAnim("anim6", "20.jpg", 4, 100));
        fluffyAnims.add(new FluffyAnim("anim17", "164.jpg", 1, 300));
        fluffyAnims.add(new FluffyAnim("anim17", "165.jpg", 2, 300));
        fluffyAnims.add(new FluffyAnim("anim17", "166.jpg", 3, 300));
        fluffyAnims.add(new FluffyAnim("anim17", "165.jpg", 4, 300));
        fluffyAnims.add(new FluffyAnim("anim13", "159.jpg", 1, 200));
        fluffyAnims.add(new FluffyAnim("anim13", "160.jpg", 2, 200));
        fluffyAnims.add(new FluffyAnim("anim13", "161.jpg", 3, 200));
        fluffyAnims.add(new FluffyAnim("anim13", "160.jpg", 4, 200));
        fluffyAnims.add(new FluffyAnim("anim15", "162.jpg", 1, 200));
        fluffyAnims.add(new FluffyAnim("anim15", "163.jpg", 2, 200));
        fluffyAnims.add(new FluffyAnim("anim14", "160.jpg", 1, 10000));
        fluffyAnims.add(new FluffyAnim("anim16", "163.jpg", 1, 10000));
        fluffyAnims.add(new FluffyAnim("anim18", "167.jpg", 1, 500));
        fluffyAnims.add(new FluffyAnim("anim18", "168.jpg", 2, 300));
        fluffyAnims.add(new FluffyAnim("anim18", "167.jpg", 3, 500));
        fluffyAnims.add(new FluffyAnim("anim18", "169.jpg", 4, 200));
        fluffyAnims.add(new FluffyAnim("anim18", "170.jpg", 5, 200));
        fluffyAnims.add(new FluffyAnim("anim18", "167.jpg", 6, 500));
        fluffyAnims.add(new FluffyAnim("anim18", "171.jpg", 7, 200));
        fluffyAnims.add(new FluffyAnim("anim19", "172.jpg", 1, 200));
        fluffyAnims.add(new FluffyAnim("anim19", "173.jpg", 2, 200));
        fluffyAnims.add(new FluffyAnim("anim20", "180.jpg", 1, 200));
        fluffyAnims.add(new FluffyAnim("anim20", "181.jpg", 2, 200));
        fluffyAnims.add(new FluffyAnim("anim21", "174.jpg", 1, 200));
        fluffyAnims.add(new FluffyAnim("anim21", "175.jpg", 2, 200));
        fluffyAnims.add(new FluffyAnim("anim21", "176.jpg", 3, 200));
        fluffyAnims.add(new FluffyAnim("anim21", "175.jpg", 4, 200));
        fluffyAnims.add(new FluffyAnim("anim22", "177.jpg", 1, 200));
        fluffyAnims.add(new FluffyAnim("anim22", "178.jpg", 2, 100));
        fluffyAnims.add(new FluffyAnim("anim22", "179.jpg", 3, 200));
        fluffyAnims.add(new FluffyAnim("anim22", "178.jpg", 4, 100));
        //puzzle
        fluffyAnims.add(new FluffyAnim("animPuzzle", "182.jpg", 1, 200));
        // The five-argument constructor marks these frames with swapWithHeight true; every
        // four-argument entry keeps false.
        fluffyAnims.add(new FluffyAnim("animPuzzle", "183.jpg", 2, 100, true));
        fluffyAnims.add(new FluffyAnim("animPuzzle", "184.jpg", 3, 200, true));
        fluffyAnims.add(new FluffyAnim("animPuzzle", "185.jpg", 4, 100, true));
        fluffyAnims.add(new FluffyAnim("animPuzzle", "186.jpg", 4, 100, true));

        // Inclusive bound: anim4 gets 12.png to 15.png with indices 12 to 15, four frames at 200
        // ms, and the file number doubles as the index.
        for (int i = 12; i <= 15; i++) {
            fluffyAnims.add(new FluffyAnim("anim4", "" + i + ".png", i, 200));
        }
        for (int i = 512; i <= 515; i++) {
            fluffyAnims.add(new FluffyAnim("anim504", "" + i + ".png", i, 200));
        }
        // Exclusive bound: anim7 gets 22.jpg to 36.jpg, 15 frames at 80 ms each; the following
        // loops build anim8 to anim12 the same way from their own ranges.
        for (int i = 22; i < 37; i++) {
            fluffyAnims.add(new FluffyAnim("anim7", "" + i + ".jpg", i, 80));
        }
        for (int i = 37; i < 61; i++) {
            fluffyAnims.add(new FluffyAnim("anim8", "" + i + ".jpg", i, 80));
        }
        for (int i = 61; i < 85; i++) {
            fluffyAnims.add(new FluffyAnim("anim9", "" + i + ".jpg", i, 80));
        }
        for (int i = 86; i < 111; i++) {
            fluffyAnims.add(new FluffyAnim("anim10", "" + i + ".jpg", i, 80));
        }
        for (int i = 111; i < 135; i++) {
            fluffyAnims.add(new FluffyAnim("anim11", "" + i + ".jpg", i, 80));
        }
        for (int i = 135; i < 158; i++) {
            fluffyAnims.add(new FluffyAnim("anim12", "" + i + ".jpg", i, 80));
        }

        hearType = RecordingScene.HEAR_TYPE.HEAR_CAT;
    }

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private AnimationData() {
    }

    /**
     * Builds a new list on each call, so callers can change the list without touching fluffyAnims;
     * the FluffyAnim objects themselves are shared. An empty list comes back when nothing matches.
     */
    public static List<FluffyAnim> getFilesByAnimDir(String animDir) {
        List<FluffyAnim> animFiles = new ArrayList<FluffyAnim>();
        for (FluffyAnim fluffyAnim : fluffyAnims) {
            if (fluffyAnim.dir.equals(animDir)) {
                animFiles.add(fluffyAnim);
            } else if (fluffyAnim.dirAlias != null && fluffyAnim.dirAlias.equals(animDir)) {
                if (!hasListDir(animFiles, fluffyAnim.dirAlias)) {
                    animFiles.add(fluffyAnim);
                }
            }
        }
        return animFiles;
    }

    public static RecordingScene.HEAR_TYPE getHearType() {
        return hearType;
    }

    /**
     * Linear scan comparing each collected frame's dir with the given name; it returns on the
     * first match.
     */
    private static boolean hasListDir(List<FluffyAnim> listFiles, String dir) {
        for (FluffyAnim fa : listFiles) {
            if (fa.getDir().equals(dir)) {
                return true;
            }
        }
        return false;
    }

    public static void setHearType(RecordingScene.HEAR_TYPE hearType) {
        AnimationData.hearType = hearType;
    }

    /**
     * One animation frame; dir and dirAlias decide which lookups return it.
     */
    public static class FluffyAnim {

        private String dir, fileName, dirAlias = null;
        private int fileIndex, timeMs;
        /**
         * Stays false unless set by the five-argument constructor or setSwapWithHeight.
         */
        private boolean swapWithHeight = false;

        FluffyAnim(String dir, String fileName, int fileIndex, int timeMs) {
            this.dir = dir;
            this.fileName = fileName;
            this.fileIndex = fileIndex;
            this.timeMs = timeMs;
        }

        FluffyAnim(String dir, String fileName, int fileIndex, int timeMs,
                   boolean swapWithHeight) {
            this.dir = dir;
            this.fileName = fileName;
            this.fileIndex = fileIndex;
            this.timeMs = timeMs;
            this.swapWithHeight = swapWithHeight;
        }

        public String getDir() {
            return dir;
        }

        public String getDirAlias() {
            return this.dirAlias;
        }

        public int getFileIndex() {
            return fileIndex;
        }

        public String getFileName() {
            return fileName;
        }

        public int getTimeMs() {
            return timeMs;
        }

        public boolean isSwapWithHeight() {
            return swapWithHeight;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        public void setDirAlias(String dirAlias) {
            this.dirAlias = dirAlias;
        }

        public void setSwapWithHeight(boolean swapWithHeight) {
            this.swapWithHeight = swapWithHeight;
        }

        /**
         * Leaves swapWithHeight out of the text.
         */
        @Override
        public String toString() {
            return "FluffyAnim{" +
                    "dir='" + dir + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", fileIndex=" + fileIndex +
                    ", timeMs=" + timeMs +
                    ", dirAlias='" + dirAlias + '\'' +
                    '}';
        }

    }
}
