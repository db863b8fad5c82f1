package app.database.message;

import com.jalrolix.mocha.app.ApplicationController;

public class DatabaseHelper {
    // FILLED

    public static String getReadableDb() { /*FILL readDb = DatabaseHelper.getReadableDb();*/
        return null;
    }

    public static String getWritableDb() { /*FILL writeDb = DatabaseHelper.getWritableDb();*/
        return null;
    }

    public static String getInstance(ApplicationController a) { /*FILL database = DatabaseHelper.getInstance(this);*/
        return null;
    }

    public String writableDatabase() { /*FILL writableDb = dbHelper.writableDatabase();*/
        return null;
    }

    public String readableDatabase() { /*FILL readableDb = dbHelper.readableDatabase();*/
        return null;
    }
}
