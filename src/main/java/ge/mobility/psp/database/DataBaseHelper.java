package ge.mobility.psp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ge.mobility.psp.entities.FamilyMember;
import ge.mobility.psp.entities.HealthHistory;
import ge.mobility.psp.entities.HhImages;
import ge.mobility.psp.entities.MedicineData;
import ge.mobility.psp.entities.News;
import ge.mobility.psp.entities.Receipt;
import ge.mobility.psp.provider.UserProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens a prebuilt SQLite file copied from the assets, and keeps its own handle in myDataBase for
 * all queries. openDataBase must run before any query method, or myDataBase is null.
 */
public class DataBaseHelper extends SQLiteOpenHelper
{
    // The Android's default system path of your application database.
    private static String DB_PATH;
    private static String DB_NAME = "pspdb.sqlite";
    private SQLiteDatabase myDataBase;
    private final Context myContext;

    String [] RECEIPTS_COLUMNS = { "user_id", "start_time", "end_time", "doctor_name", "title","doctor_number","medicine_data","_id" };

    //News
    String[] NEWS_COLUMNS = { "_id","introText","title", "date", "content","image" };
	
//    FamilyMembers Table
    String[] FAMILY_MEMBERS_COLUMNS = { "_id","name_and_surname","status_name", "year", "month", "day", "weight", "height", "user_id" };

//    Health_history Table
    String[] HEALTH_HISTORY_COLUMNS = {"_id", "name", "date", "doctor", "clinic", "name_of_procedure", "user_id",
            "status_of_member", "comment","images"};

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     *
     * @param context
     */
    public DataBaseHelper(Context context)
    {
        // Version 1 is passed to the base helper; raising it makes onUpgrade replace the file with
        // the asset copy, losing user rows.
        super(context, DB_NAME, null, 1);
        this.myContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     * */
    public void createDataBase() throws IOException
    {

        // checkDataBase only reports whether the file opens; an existing file is reused and never
        // recopied from the assets.
        boolean dbExist = checkDataBase();

        if(dbExist)
        {
            // database already exists - make sure the health_history table has the images column
            SQLiteDatabase checkDB = null;
            try
            {
                String myPath = DB_PATH + DB_NAME;
                checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            }
            catch(SQLiteException e){}

            // Older installed copies lack the images column of health_history, so it is added in
            // place instead of recopying and losing user data. If the open above failed, checkDB
            // is null, the check returns false and the ALTER call fails.
            if(existsColumnInTable(checkDB, "health_history", "images"))
            {
                Log.i("imagesExistance", "exists");
            }
            else
            {
                alterHealthHistoryTable(checkDB);
                Log.i("imagesExistance", "NO");
            }
            Log.i("database", "exists");
        }
        else
        {
            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();
            try
            {
                copyDataBase();
            }
            catch(IOException e)
            {
                // A failed copy is raised as an Error, which ordinary catch (Exception) blocks in
                // callers do not catch.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase()
    {
        SQLiteDatabase checkDB = null;
        try
        {
            String myPath = DB_PATH + DB_NAME;
            // Opened read only and closed at once, only to test that the file exists and is a
            // database; any SQLiteException means "absent".
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        }
        catch(SQLiteException e){}
        if(checkDB != null)
        {
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException
    {
        // Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, which ends the loop; each chunk is at most
        // 1024 bytes.
        while ((length = myInput.read(buffer))>0)
        {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    public void openDataBase() throws SQLException
    {
        // Open the database
        String myPath = DB_PATH + DB_NAME;
        // Opened read and write because the insert, update and delete methods all use this handle.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    @Override
    public synchronized void close()
    {
        // myDataBase is null if openDataBase never ran, so it is closed only when set.
        if(myDataBase != null)
            myDataBase.close();
        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Replace the database with a fresh copy from the assets
        try {myContext.deleteDatabase(DB_NAME);copyDataBase();} catch (IOException e) {throw new Error("Error copying database");}
    }


    /**
     * Reading All News
     * */
    public List<News> getAllNews()
    {
        // Reads every row of news in storage order; an empty table gives an empty list.
        List<News> newsList = new ArrayList<News>();

        // Cursor To read from News Table
        Cursor cursor = myDataBase.query("news", NEWS_COLUMNS, null, null, null, null,null);
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
        // runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            News news = cursorToNews(cursor);
            newsList.add(news);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return newsList;
    }


    /**
     * Transfers data from Cursor to News object
     * */
    private News cursorToNews(Cursor cursor) {

        // Column indexes follow NEWS_COLUMNS: 1 introText, 2 title, 3 date, 4 content, 5 image.
        // Index 0, _id, is not copied.
        News news = new News();

        news.setTitle(  cursor.getString(2) );
        news.setIntroText(  cursor.getString(1) );
        news.setDate(  cursor.getString(3) );
        news.setContent(  cursor.getString(4) );
        news.setimage(cursor.getString(5));
        return  news;
    }

    /**
     * Insert News data
     * */

    public void insertNews(String introText,String title, String date, String content, String image){

    	ContentValues values = new ContentValues();
        values.put("introText", introText);
        values.put("title", title); // News
        values.put("date", date);
        values.put("content",content);
        values.put("image",image);
        // Inserting Row
        myDataBase.insert("news", null, values);

    }
    
//    Family Members Table METHODS 
    
    /**
	 * Reading All Family Members
	 * */
	public List<FamilyMember> getAllFamilyMembers(String userId) {
		
		List<FamilyMember> familyMemberList = new ArrayList<FamilyMember>();

		// Returns every member of the user except the "self" row. userId is pasted straight into
		// the SQL text, so it must be a plain number; an empty value gives a syntax error.
		Cursor cursor = myDataBase.query("family_members", FAMILY_MEMBERS_COLUMNS, "status_name"+"<>\"self\""+" and "+"user_id"+" =="+userId, null, null, null,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            FamilyMember contact = cursorToFamilyMember(cursor);
            familyMemberList.add(contact);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
		return familyMemberList;
	}

    public FamilyMember getSelfInfo()
    {

        // Stays null when the current user has no self row.
        FamilyMember familyMember = null;

        String statusName = "status_name";
        String selfValue = "==\"self\"";
        String and = " and ";
        String userId = "user_id";
        // Reads the current user from UserProvider, so a user must be signed in before this runs.
        String userIdValue = " =="+ UserProvider.getInstance().getUser().getId();

        Cursor cursor = myDataBase.query("family_members", FAMILY_MEMBERS_COLUMNS, statusName+selfValue+and+userId+userIdValue, null, null, null, null);
        cursor.moveToFirst();
        // If several self rows exist, the last one read wins.
        while (!cursor.isAfterLast())
        {
            familyMember = cursorToFamilyMember(cursor);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return familyMember;
    }

    public void insertSelfInfo(String userId, long id, String name, int birthYear, int birthMonth, int birthDay, double height, double weight, boolean isCreate)
    {
        String statusValue = "self";

        ContentValues values = new ContentValues();

        // An id of 0 means "not known", so _id is left out and SQLite picks one on insert.
        if(id != 0)
        {
            values.put("_id", id);
        }
        values.put("name_and_surname", name);
        values.put("year", birthYear);
        values.put("month", birthMonth);
        values.put("day", birthDay);
        values.put("status_name", statusValue);
        values.put("weight", weight);
        values.put("height", height);
        values.put("user_id", userId);

        // When updating, id must be the existing row's _id; with id 0 the update matches no row
        // and nothing changes.
        if(isCreate)
        {
            //Creating new self info
            // Inserting Row
            myDataBase.insert("family_members", null, values);
        }
        else
        {
            //Else updating existing self info
            String whereClaus = "_id=?";
            String[] whereArguments = new String[] { String.valueOf(id) };
            // Updating Row
            myDataBase.update("family_members", values, whereClaus, whereArguments);
        }
    }

    public boolean isSelfInfoSet(String userId)
    {

        List<String> categoriesList = new ArrayList<String>();

        // Distinct and grouped by status_name, so at most one row returns; the list only records
        // whether any self row exists.
        Cursor cursor = myDataBase.query(true, "family_members", FAMILY_MEMBERS_COLUMNS, "user_id="+userId+" and "+"status_name = 'self'", null, "status_name", null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            String status =cursorToFamilyMember(cursor).getStatusName();

            categoriesList.add(status);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

        if(categoriesList.size() == 0)
        {
            return false;
        }
        return true;
    }

    public List<String> getFamilyMembersCategory(String statusName)
    {

        List<String> categoriesList = new ArrayList<String>();

        // statusName is used as a raw SQL condition, not as a value; callers pass a whole
        // expression such as a comparison.
        Cursor cursor = myDataBase.query(true, "family_members", FAMILY_MEMBERS_COLUMNS, "user_id="+UserProvider.getInstance().getUser().getId()+" and "+statusName, null, "status_name", null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            String status =cursorToFamilyMember(cursor).getStatusName();

            categoriesList.add(status);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return categoriesList;
    }
    
    /**
     * Transfers data from Cursor to FamilyMember object
     * */
    private FamilyMember cursorToFamilyMember(Cursor cursor) {

        // Column indexes follow FAMILY_MEMBERS_COLUMNS: 6 is weight and 7 is height. They are read
        // with getInt, so decimals stored by the insert methods are cut off, for example 72.5
        // becomes 72. user_id at index 8 is not read.
        FamilyMember familyMember = new FamilyMember();
        familyMember.setId(cursor.getLong(0));
        familyMember.setNameAndSurname(cursor.getString(1));
        familyMember.setStatusName(cursor.getString(2));
        familyMember.setYearOfBirth(cursor.getInt(3));
        familyMember.setMonthofBirth(cursor.getInt(4));
        familyMember.setDayofBirth(cursor.getInt(5));
        familyMember.setWeightInKg(cursor.getInt(6));
        familyMember.setHeightInCm(cursor.getInt(7));

        return  familyMember;
    }
    
    /**
	 * Insert Family Member data
	 * */

	public void insertFamilyMember(String userId, String nameAndSurname, String statusName, int year, int month, int day, double height,
			double weight)		{
	{
		
        ContentValues values = new ContentValues();
        values.put("name_and_surname", nameAndSurname);
        values.put("status_name", statusName); 
        values.put("year", year); 
        values.put("month", month); 
        values.put("day",day); 
        values.put("weight",weight); 
        values.put("height", height); 
        values.put("user_id",userId); 
                
        // Inserting Row
        myDataBase.insert("family_members", null, values);

    }
}

    public void updateFamilyMember(long id, String nameAndSurname, String statusName, int year, int month, int day, double height,
                                   double weight)		{
    {
        ContentValues values = new ContentValues();
        values.put("name_and_surname", nameAndSurname);
        values.put("status_name", statusName);
        values.put("year", year);
        values.put("month", month);
        values.put("day",day);
        values.put("weight",weight);
        values.put("height", height);
        // user_id is always reset to the signed-in user, whatever row is being updated.
        values.put("user_id",UserProvider.getInstance().getUser().getId());

        String whereClaus = "_id=?";
        String[] whereArguments = new String[] { String.valueOf(id) };

        // Updating Row
        myDataBase.update("family_members", values, whereClaus, whereArguments);
    }
}

    public void removeFamilyMember(long familyMemberId)
    {
        // Deletes by primary key; an unknown id deletes nothing and raises no error.
        myDataBase.delete("family_members", new String("_id=?"),new String[] {Long.toString(familyMemberId)});
    }

    /**
     * Get all health history info from data base
     * */

    public List<Object> getAllHealthHistory() throws StreamCorruptedException, ClassNotFoundException, IOException
    {

        List<Object> healthHistoryList = new ArrayList<Object>();

        // Only the signed-in user's rows. Each row's images blob is deserialized; a row with a
        // null blob, such as one made before the images column was added, gets an empty list.
        Cursor cursor = myDataBase.query("health_history", HEALTH_HISTORY_COLUMNS, "user_id"+"="+UserProvider.getInstance().getUser().getId(), null, null, null,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            HealthHistory healthHistory = cursorToHealthHistory(cursor);
            healthHistoryList.add(healthHistory);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return healthHistoryList;
    }

    /**
     * Transfers data from Cursor to HealthHistory object
     * @throws ClassNotFoundException
     * @throws IOException
     * @throws StreamCorruptedException
     * */
    private HealthHistory cursorToHealthHistory(Cursor cursor) throws StreamCorruptedException, IOException, ClassNotFoundException {

        HealthHistory mHealthHistory = new HealthHistory();

        mHealthHistory.set_id(cursor.getInt(0));
        mHealthHistory.setTitle( cursor.getString(1) );
        mHealthHistory.setDate(cursor.getString(2));
        mHealthHistory.setDoctorName(cursor.getString(3));
        mHealthHistory.setClinic(cursor.getString(4));
        mHealthHistory.setNameOfProcedure(cursor.getString(5));
        mHealthHistory.setUserId(cursor.getInt(6));
        mHealthHistory.setStatusOfMember(cursor.getString(7));
        mHealthHistory.setComment(cursor.getString(8));

        // The images column holds a Java-serialized ArrayList of HhImages written by
        // insertHealthHistory or updateHealthHistory; the HhImages class must stay serialization
        // compatible with those blobs. Rows made before the column was added have no blob and get
        // an empty list.
        if (cursor.isNull(9)) {
            mHealthHistory.setImagesContainer(new ArrayList<HhImages>());
        } else {
            ByteArrayInputStream bais = new ByteArrayInputStream(cursor.getBlob(9));
            ObjectInputStream ois = new ObjectInputStream(bais);
            mHealthHistory.setImagesContainer((ArrayList<HhImages>) ois.readObject());
        }

        return  mHealthHistory;
    }


    // check whether column exists  in the database or not
    private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck)
    {
        Cursor mCursor = null;
        try
        {
            // Query no rows, only the column layout
            mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);

            // getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
            return mCursor.getColumnIndex(columnToCheck) != -1;
        } catch (Exception Exp) {
            // Something went wrong. Missing the database? The table?
            Log.d("... - existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + Exp.getMessage());
            // Any failure, such as a missing table, counts as "column absent", so the caller will
            // then try to add the column.
            return false;
        }
    }


    private void alterHealthHistoryTable(SQLiteDatabase db)
    {
        // The added column is empty, so rows that existed before have a null images value, which
        // cursorToHealthHistory reads as an empty list.
        db.execSQL("ALTER TABLE health_history ADD COLUMN images BLOB");
        Log.i("imagesExistance", "altered");
    }

	/*
	 * Insert HealthHistory data
	 * */

    public void insertHealthHistory(String title,String date,String doctorName,String clinic,String nameOfProcedure,int userId,String statusOfMember,String comment,
                                    ArrayList<HhImages> hhI) throws IOException
    {
        ContentValues values = new ContentValues();
        values.put("name", title);
        values.put("date", date);
        values.put("doctor", doctorName);
        values.put("clinic",clinic);
        values.put("name_of_procedure",nameOfProcedure);
        values.put("user_id", userId);
        values.put("status_of_member", statusOfMember);
        values.put("comment", comment);

        // The image list is stored as one Java-serialized blob; a null list is written as a
        // serialized null.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(hhI);
        values.put("images", baos.toByteArray());

        myDataBase.insert("health_history", null, values);
    }

    /*
     * Update HealthHistory data
     * */

    public void updateHealthHistory(int id,String title,String date,String doctorName,String clinic,String nameOfProcedure,int userId,String statusOfMember,String comment,
                                    ArrayList<HhImages> hhI) throws IOException
    {
        ContentValues values = new ContentValues();
        values.put("name", title);
        values.put("date", date);
        values.put("doctor", doctorName);
        values.put("clinic",clinic);
        values.put("name_of_procedure",nameOfProcedure);
        // userId is written as given, so an update can move the row to another user.
        values.put("user_id", userId);
        values.put("status_of_member", statusOfMember);
        values.put("comment", comment);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(hhI);
        values.put("images", baos.toByteArray());


        String whereClaus = "_id=?";
        String[] whereArguments = new String[] { String.valueOf(id) };

        myDataBase.update("health_history", values, whereClaus, whereArguments);
    }


    public void removeHealthHistory(long healthHistoryId)
    {
        myDataBase.delete("health_history", new String("_id=?"),new String[] {Long.toString(healthHistoryId)});
    }

    /**
     * Get all receipts info from data base
     * @throws ClassNotFoundException
     * */

    public List<Receipt> getAllReceipts() throws StreamCorruptedException, IOException, ParseException, ClassNotFoundException {
        List<Receipt> receiptsList = new ArrayList<Receipt>();
        Receipt item = null;
        // Rows must carry dates in dd.MM.yyyy form and a serialized MedicineData blob, or the
        // whole read throws.
        Cursor cursor = myDataBase.query("receipts", RECEIPTS_COLUMNS, "user_id"+"="+UserProvider.getInstance().getUser().getId(), null, null, null,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {

            item  =    cursorToReceip(cursor);
            receiptsList.add(item);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return receiptsList;
    }




    /**
     * Transfers data from Cursor to Receipt object
     * @throws ClassNotFoundException
     * @throws IOException
     * @throws StreamCorruptedException
     * @throws ParseException
     * */
    private Receipt cursorToReceip(Cursor cursor) throws StreamCorruptedException, IOException, ParseException, ClassNotFoundException {

        Receipt receipt = new Receipt();
        MedicineData medicineData = new MedicineData();

        // Indexes follow RECEIPTS_COLUMNS: 1 start_time, 2 end_time, 3 doctor_name, 4 title, 5
        // doctor_number, 6 medicine_data, 7 _id.
        receipt.setReceiptName(cursor.getString(4));
        // A new SimpleDateFormat is made per call, since that class is not thread safe. For
        // example "05.03.2021" parses to 5 March 2021.
        receipt.setStartingDate(new SimpleDateFormat("dd.MM.yyyy").parse(cursor.getString(1)));
        receipt.setEndingDate(new SimpleDateFormat("dd.MM.yyyy").parse(cursor.getString(2)));
        receipt.setDoctor(cursor.getString(3));
        receipt.setPhoneOfDoctor(cursor.getString(5));
        receipt.setId(cursor.getInt(7));

        ByteArrayInputStream bais = new ByteArrayInputStream(cursor.getBlob(6));
        ObjectInputStream ois = new ObjectInputStream(bais);
        receipt.setMedicineData((MedicineData) ois.readObject());

        return receipt;
    }

    /**
     * insert new receipt
     * @throws IOException
     * */
    public Receipt insertReceipt(int user_id, String start_time, String end_time, String doctor_name, String title,String doctor_number,
                           MedicineData medicineData, long receiptId, boolean isNew) throws IOException
    {


        ContentValues values = new ContentValues();
        values.put("user_id", user_id);
        values.put("start_time", start_time);
        values.put("end_time", end_time);
        values.put("doctor_name",doctor_name);
        values.put("title",title);
        values.put("doctor_number", doctor_number);

        // medicine_data holds a Java-serialized MedicineData, read back in cursorToReceip.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(medicineData);

        values.put("medicine_data", baos.toByteArray());

        long newReceiptId;

        // isNew chooses insert or update; receiptId is only used on update and is replaced by the
        // new row id on insert.
        if(isNew)
        {
            //Inserting new Row only if this receipt was created
            newReceiptId = myDataBase.insert("receipts", null, values);

            // insert returns -1 on failure; the query below then finds no row.
            receiptId = newReceiptId;
        }
        else
        {
            //If this is just updating procedure of receipt then do update instead of insert;
            String whereClaus = "_id=?";
            String[] whereArguments = new String[] { String.valueOf(receiptId) };

            myDataBase.update("receipts", values, whereClaus, whereArguments);

        }

        Receipt receipt = null;

        // Reads the stored row back so the returned Receipt shows the saved values and the
        // generated _id.
        Cursor cursor = myDataBase.query("receipts", RECEIPTS_COLUMNS, "_id"+" = "+receiptId, null, null, null,null);
        cursor.moveToFirst();
        // If no row matched, the cursor is empty and reading from it throws rather than returning
        // null. Date and class errors are only printed, and null is returned.
        try {
            receipt = cursorToReceip(cursor);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // make sure to close the cursor
        cursor.close();

        return receipt;
    }

    public void deleteReceipt(int receiptId)
    {

        // Deletes by primary key; an unknown id leaves the table as it was.
        myDataBase.delete("receipts", new String("_id=?"),new String[] {Integer.toString(receiptId)});
    }

}
