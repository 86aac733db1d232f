/*
 * Holds SQLite table names and column names as enum labels and builds the CREATE TABLE statements
 * from them. The outer enum names the tables. The nested Device and Notifications enums list each
 * table's columns, and each static createTableQuery joins those labels, giving every column the
 * text type. IF NOT EXISTS lets each statement run on every database open without failing when the
 * table is already there.
 */
package com.syretra.homesmart.enums;

public enum Tables {
    PROVISION_FILE("provision_file"),
    NOTIFICATIONS("notification");

    private String label;

    Tables(final String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public enum Device {
        DEVICE_NAME("device_name"),
        DEVICE_ID("device_id"),
        ROOM_ID("room_id"),
        ROOM_NAME("room_name"),
        BUS_ID("bus_id"),
        SLAVE_ID("slave_id"),
        TYPE("type"),
        CATEGORY("category"),
        PORT1("port1"),
        PORT2("port2"),
        PORT3("port3"),
        PORT4("port4"),
        PORT1_METHOD("port1_method"),
        PORT2_METHOD("port2_method"),
        PORT3_METHOD("port3_method"),
        PORT4_METHOD("port4_method");
        private String label;
        Device(final String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Columns appear in the order written here, not in enum order, so room_name comes before
         * room_id. All sixteen columns are text.
         */
        public static String createTableQuery() {
            return "CREATE TABLE IF NOT EXISTS " + Tables.PROVISION_FILE + "(" + DEVICE_NAME.getLabel() + " text, " +
                    DEVICE_ID.getLabel() + " text, " +
                    ROOM_NAME.getLabel() + " text, " +
                    ROOM_ID.getLabel() + " text, " +
                    BUS_ID.getLabel() + " text, " +
                    SLAVE_ID.getLabel() + " text, " +
                    TYPE.getLabel() + " text, " +
                    CATEGORY.getLabel() + " text, " +
                    PORT1.getLabel() + " text, " +
                    PORT2.getLabel() + " text, " +
                    PORT3.getLabel() + " text, " +
                    PORT4.getLabel() + " text, " +
                    PORT1_METHOD.getLabel() + " text, " +
                    PORT2_METHOD.getLabel() + " text, " +
                    PORT3_METHOD.getLabel() + " text, " +
            PORT4_METHOD.getLabel() + " text)";
        }
    }

    public enum Notifications {
        COL_ID("notification_id"),
        NOTIFICATION_RESPONCE_JSON("responce");
        private String label;
        Notifications(final String label) {
            this.label = label;
        }

        private String getLabel() {
            return label;
        }

        /**
         * Yields "CREATE TABLE IF NOT EXISTS notification(notification_id text, responce text)".
         * The private getLabel is still reachable here because the call is inside the same enum.
         */
        public static String createTableQuery() {
            return "CREATE TABLE IF NOT EXISTS " + Tables.NOTIFICATIONS.getLabel() + "(" + COL_ID.getLabel() + " text, " +
                    NOTIFICATION_RESPONCE_JSON.getLabel() + " text)";
        }
    }
}
