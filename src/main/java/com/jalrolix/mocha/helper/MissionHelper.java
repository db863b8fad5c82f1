package com.jalrolix.mocha.helper;

/** The kinds of lucky-wheel missions, by mission id. */
public final class MissionHelper {

    private MissionHelper() {
    }

    public static final class MissionType {
        /** The missions that LuckyWheelHelper.doMissionAction opens a screen or link for. */
        private static final int[] ACTION_MISSIONS = {11, 12, 13, 14, 21, 22, 23, 24, 25, 26, 27, 28,
                31, 32, 33, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 60, 61};

        private MissionType() {
        }

        /** A mission of the wheel's own list (MISSION_IDS): done over time, so it can be continued. */
        public static boolean isContinueMission(int missionId) {
            return LuckyWheelHelper.indexOfMission(missionId) >= 0;
        }

        /** A mission whose confirm button takes the user to where it is done. */
        public static boolean isActionMission(int missionId) {
            for (int id : ACTION_MISSIONS) {
                if (id == missionId) return true;
            }
            return false;
        }
    }
}
