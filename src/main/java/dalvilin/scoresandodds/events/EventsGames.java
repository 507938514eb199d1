/*
 * Two plain mutable holders for a user's odds selection, read and written only through their
 * getters and setters. OnDropdownChoiceMade carries a boolean flag and a boxed line type.
 * OnSliderUpChoiceMade carries three ints that all start at -1.
 */
package dalvilin.scoresandodds.events;

public class EventsGames {

    public static class OnDropdownChoiceMade {
        private boolean isLeagueConference;
        /**
         * Boxed, so it stays null until setLineType is called; unboxing it to an int while unset
         * throws a NullPointerException.
         */
        private Integer lineType;

        public boolean isLeagueConference() {
            return isLeagueConference;
        }

        public void setLeagueConference(boolean leagueConference) {
            isLeagueConference = leagueConference;
        }

        public void setLineType(Integer lineType) {
            this.lineType = lineType;
        }

        public Integer getLineType() {
            return lineType;
        }
    }

    public static class OnSliderUpChoiceMade {
        /**
         * -1 marks a value that no setter has touched, so a reader can tell an unset id from a
         * real one.
         */
        private int sportsbookId = -1;
        private int lineType = -1;
        private int lineSubType = -1;

        public int getSportsbookId() {
            return sportsbookId;
        }

        public void setSportsbookId(int sportsbookId) {
            this.sportsbookId = sportsbookId;
        }

        public int getLineType() {
            return lineType;
        }

        public void setLineType(int lineType) {
            this.lineType = lineType;
        }

        public int getLineSubType() {
            return lineSubType;
        }

        public void setLineSubType(int lineSubType) {
            this.lineSubType = lineSubType;
        }
    }

}
