package com.cynotro.tapi.logs;

/**
 * Builders store index(), which starts at 1, so 0 or any other unlisted code maps to no status.
 */
public enum ETLogStatus
    {

        REQUEST(1),
        OK (2),
        ERR (3),
        TIMEOUT (4),
        CLIENT_EXCEPTION (5),
        ;

        private final int index;

        private ETLogStatus(int index){
            this.index = index;
        }
        /**
         * return corresponding log-status for code
         * @param index
         * @return log status
         */
        public static ETLogStatus fromIndex(int index) {
            // Returns null for an unmatched index, which both log builders report as OK.
            for(ETLogStatus stat : ETLogStatus.values())
                if(stat.index() == index)
                    return stat;
            return null;
        }

        /**
         * return index of current log-status
         */
        public int index(){
            return index;
        }
    }
