/*
 * Lists the saved history entries for one calculator, chosen by the "calcName" intent extra, and
 * lets the user clear them. onCreate reads the entries through DBHelper.showHistory and binds them
 * to a ListView with a one-line-per-row adapter. When there are no entries it shows a single
 * placeholder row instead. deleteHistory asks for confirmation, deletes that calculator's records
 * and swaps in the placeholder adapter. The back image and the action bar home item both just
 * finish the screen.
 */
package sysatec.voicecalculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import sysatec.voicecalculator.other.DBHelper;

public class ActivityHistory extends AppCompatActivity {
    private ListView lv;
    private ArrayList<String> list;
    private ArrayAdapter<String> adapter;
    private DBHelper dbHelper;
    /**
     * Single placeholder row, shown instead of an empty list both on load and right after
     * clearing.
     */
    private String[] EmptyList={"There is no history"};
    private String calcName="";
    ImageView ivBack;

    /**
     * Builds and shows the confirmation dialog; nothing is deleted until "Yes" is tapped, and "No"
     * only dismisses it.
     */
    public void deleteHistory()
    {
        new AlertDialog.Builder(ActivityHistory.this).setTitle("Clear History").setMessage("Do you want to clear history?")


                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @SuppressLint("ResourceType")
                    public void onClick(DialogInterface dialog, int which)
                    {

                        dbHelper.deleteRecords(calcName);

                        // A fresh adapter over the placeholder replaces the one holding the old
                        // entries, so the list updates without querying the database again.
                        adapter=new ArrayAdapter<String>(ActivityHistory.this,android.R.layout.simple_list_item_1,EmptyList);
                        lv.setAdapter(adapter);

                    }


                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {


            }
        }).create().show();
    }

    /**
     * Has the signature of a view click handler and only opens the clear-history dialog.
     */
    public void onClick(View view) {
        deleteHistory();
    }

    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);


        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        lv=(ListView)findViewById(R.id.listView);
        dbHelper=new DBHelper(this);
        // Null if the launching intent carries no calcName extra; the same value keys both the
        // read below and the later delete.
        calcName=getIntent().getStringExtra("calcName");
        list=dbHelper.showHistory(calcName);

        if(list.isEmpty())
        {
            adapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,EmptyList);
        }
        else
        {
            adapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,list);
        }
        lv.setAdapter(adapter);

        ivBack = (ImageView) findViewById(R.id.ivBack);

        ivBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                finish();
            }

        });

    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up/home action closes this screen; the event still goes on to super.
            case android.R.id.home:
                this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
