/*
 * Shows, for one person ID taken from the launching intent, that person's doctor suggestions at
 * the top and questions at the bottom, both read from the local database. Questions fill an
 * ArrayAdapter alongside a map from row position to question id. When none are stored, a download
 * task is queued on the shared timed thread pool. A new question is saved locally, the list is
 * redrawn, and an upload is queued. onCreate must get a person ID through loadPersonId before any
 * view or adapter is set up, and every query goes through the lazily created database helper.
 */
package com.dalmeren.healthmagicbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dalmeren.healthmagicbox.base.BaseActivity;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.pojo.DoctorAndSuggestion;
import com.dalmeren.healthmagicbox.pojo.DoctorProfile;
import com.dalmeren.healthmagicbox.pojo.PersonQuestion;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.DoctorProfileDownloadTask;
import com.dalmeren.healthmagicbox.task.DownloadQuestionTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.task.UploadQuestionTask;
import com.dalmeren.healthmagicbox.util.BitmapCache;
import com.dalmeren.healthmagicbox.widget.DialogBuilder;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 健康建议界面，上：推荐的医生概要，下：提问或建议信息。
 */
public class SubDocoterSuggestionActivity extends BaseActivity
{
    /**
     * Null until the first getHelper call, after which the same helper is returned.
     */
    DatabaseHelper databaseHelper;
    static final String TAG = SubDocoterSuggestionActivity.class
        .getSimpleName();

    /**
     * Filled from the "personID" intent extra. Every question and suggestion query filters on this
     * value.
     */
    protected String personID;

    public Handler handler; // ui线程使用

    ListView suggestionList; // 上面的建议列表

    ListView questionList; // 下面的问题列表

    /**
     * Holds question texts, or a single placeholder string when there is nothing to show.
     */
    ArrayAdapter adapter; // questionList的ArrayAdapter

    /**
     * 保存question列表项到本地数据库并上传到服务器，同时刷新下面的questionlist
     */
    void saveQuestion(String qs)
    {
        // 保存到本地数据库
        PersonQuestion q = new PersonQuestion();
        // The question is stored with an empty doctor ID, and the same empty string is passed to
        // the upload task below.
        q.setDoctorID("");
        q.setPersonID(personID);
        q.setQuestion(qs);
        // Epoch milliseconds as a string. The same value is reused for the upload, so the local
        // and uploaded records carry one timestamp.
        q.setQuestionTime(String.valueOf(System.currentTimeMillis()));

        try
        {
            // The list is refreshed only if the insert succeeds. On SQLException the upload below
            // still runs.
            getHelper(this).getQuestionsDao().create(q);
            refreshQuestions();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        SyncCallbackImpl callback = new SyncCallbackImpl();
        UploadQuestionTask task = new UploadQuestionTask(
            this,
            callback,
            personID,
            "",
            qs,
            q.getQuestionTime());
        // The upload runs on the pool thread, whatever the outcome of the local save.
        TimedThreadPool.getInstance().execute(task);
    }

    /**
     * 列表项位置到问题id的映射
     */
    SparseIntArray questionIds = new SparseIntArray();

    /**
     * 从问题数据库读取问题列表，注意adapter.clear()
     * 
     * @return 问题数
     */
    int loadQuestions(ArrayAdapter adapter)
    {
        // Clearing first keeps repeated refreshes from appending the same questions again.
        adapter.clear();
        List<PersonQuestion> questions = new ArrayList<PersonQuestion>();
        try
        {
            // The descending questionTime order puts the newest question at row 0.
            questions = getHelper(this).getQuestionsDao()
                .queryBuilder()
                .orderBy("questionTime", false)
                .where()
                .eq("personID", getPersonId())
                .query();
            int i = 0;
            // With no rows, the list shows one placeholder entry and the position map is emptied,
            // so row 0 maps to no question.
            if (questions.size() == 0)
            {
                adapter.add("没有数据");
                questionIds.clear();
            }
            else
            {
                for (PersonQuestion q : questions)
                {
                    adapter.add(q.getQuestion());
                    // Positions follow adapter order; for example, three questions map positions
                    // 0, 1 and 2 to their database ids.
                    questionIds.put(i++, q.getId());
                }
            }
        }
        catch (SQLException e1)
        {
            e1.printStackTrace();
        }
        // If the query throws, the initial empty list yields 0 and the adapter stays empty with no
        // placeholder.
        return questions.size();
    }

    /**
     * 刷新questions列表
     */
    public void refreshQuestions()
    {
        // The suggestion rows are redrawn too, not only the question list.
        suggestionList.invalidateViews();
        loadQuestions(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 生成推荐医生列表
     */
    final List buildSuggestionList()
    {
        // Each element is a Map with string keys. "title", "img" and "doctorID" are always set;
        // the doctor detail keys are set only when a profile is found.
        List list = new ArrayList();
        try
        {
            List<DoctorAndSuggestion> suggestions = getHelper(this)
                .getDoctorSuggestionDao()
                .queryBuilder()
                .orderBy("suggestionTime", false).where()
                .eq("personID", getPersonId())
                .query();
            for (DoctorAndSuggestion s : suggestions)
            {
                Map map = new HashMap();
                map.put("title", s.getSuggestion());

                // 从数据库查询医生信息
                List<DoctorProfile> data = getHelper(this).getDoctorProfileDao()
                    .queryBuilder()
                    .where()
                    .eq("doctorID", s.getDoctorID())
                    .query();

                // Exactly one matching profile is required. Zero or several matches both take the
                // else branch.
                if (data.size() == 1)
                {
                    DoctorProfile d = data.get(0);
                    map.put(
                        "info",
                        new StringBuilder(String.valueOf(d.getDoctorName())).append(" ")
                            .append(d.getDoctorHospital())
                            .toString());
                    map.put("doctorSex", d.getDoctorSex());
                    map.put("doctorAge", d.getDoctorAge());
                    map.put("doctorPicFile", d.getDoctorPictureFile());
                    map.put("doctorName", d.getDoctorName());
                    map.put("doctorHospital", d.getDoctorHospital());
                    map.put("doctorDepartment", d.getDoctorDepartment());
                    map.put("doctorIntroduction", d.getDoctorIntroduction());
                    map.put("doctorShortIntro", d.getDoctorShortIntro());
                    String age = (String) map.get("doctorAge");

                    // The icon is chosen by BitmapCache from the doctor's picture file and sex.
                    BitmapDrawable img = new BitmapDrawable(
                        BitmapCache.loadDefaultIcon(
                            this,
                            d.getDoctorPictureFile(),
                            d.getDoctorSex()));
                    map.put("img", img);
                }
                else
                { // 数据库数据不正确
                    Log.e(TAG, "no doctor in db");
                    // A profile download is queued, and this row is still added with only the
                    // title, a default icon and the doctor ID.
                    DoctorProfileDownloadTask task = new DoctorProfileDownloadTask(
                        s.getDoctorID(),
                        this,
                        new SyncCallbackImpl());
                    TimedThreadPool.getInstance().execute(task);
                    BitmapDrawable img = new BitmapDrawable(
                        BitmapCache.loadDefaultIcon(this, "", "男"));
                    map.put("img", img);
                }

                map.put("doctorID", s.getDoctorID());
                list.add(map);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return list;

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question);

        // When no person ID arrives the activity is already finishing, so the views, handler and
        // adapter are never set up.
        if (loadPersonId())
        {

            handler = new SyncResponseHandler(this); // 这个handler是在ui线程创建的，处理来自线程池的消息

            // The doctor adapter receives this activity twice, as its context and as the owning
            // activity.
            DoctorListAdapter doctorAdapter = new DoctorListAdapter(
                this,
                SubDocoterSuggestionActivity.this);

            suggestionList = (ListView) this.findViewById(R.id.suggestionList);
            suggestionList.setAdapter(doctorAdapter);
            // Taps on a suggestion row are handled by DoctorItemClickListener, built with this
            // activity.
            suggestionList.setOnItemClickListener(new DoctorItemClickListener(
                this));
            suggestionList = (ListView) this.findViewById(R.id.suggestionList);
            Button refreshSuggestionBtn = (Button) findViewById(R.id.downloadSuggestion);
            // The refresh button is handled by RefreshClickListener, built with this activity.
            refreshSuggestionBtn.setOnClickListener(new RefreshClickListener(
                this));

            questionList = (ListView) this.findViewById(R.id.questionlist);

            // 下面的问题列表
            adapter = new ArrayAdapter<String>(
                SubDocoterSuggestionActivity.this,
                R.layout.listitem,
                R.id.company,
                new ArrayList());

            // Long presses on question rows go to QuestionLongClickListener, which is given this
            // activity.
            questionList.setOnItemLongClickListener(new QuestionLongClickListener(
                this));
            // The first load happens before the adapter is attached to the list view.
            int num = loadQuestions(adapter);
            if (num == 0)
            {
                Log.e(TAG, "no question in db, ready to download it from server");
                // The callback gets the UI-thread handler, so the download reports back through
                // it.
                DownloadQuestionTask task = new DownloadQuestionTask(
                    this,
                    getPersonId(),
                    new SyncCallbackImpl(handler));
                TimedThreadPool.getInstance().execute(task);
                // The "没有数据" placeholder added by loadQuestions is swapped for the "下载中..." text
                // while the download runs. Removal matches the string by equality.
                adapter.remove("没有数据");
                adapter.add("下载中...");
            }
            // From here on, add and clear on the adapter notify the list view without an explicit
            // call.
            adapter.setNotifyOnChange(true);
            questionList.setAdapter(adapter);
        }
    }

    @Override
    protected boolean loadPersonId()
    {
        boolean result = false;
        Intent intent = getIntent();
        personID = intent.getStringExtra("personID");
        // A missing or empty extra cancels the result and closes the activity. Callers must check
        // the returned flag.
        if (personID == null || personID.length() == 0)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
        else
        {
            result = true;
        }
        return result;
    }

    @Override
    protected String getPersonId()
    {
        return this.personID;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Menu handling is delegated to the base class together with this activity.
        return super.handleMenuItem(item, this);
    }

    public void showQuestionDialog()
    {
        // The typed text is handled by InputDialogCallback, which is given this activity.
        DialogBuilder builder = new DialogBuilder(this).setTitle("提问")
            .setButtonsWithMode(
                "提交",
                "取消",
                R.layout.inputdialog,
                new InputDialogCallback(this));
        // The input field is looked up on the builder's dialog and sized to three lines before the
        // dialog is built and shown.
        EditText et = (EditText) builder.getDialog()
            .findViewById(R.id.dialogInputText);
        et.setLines(3);
        et.setWidth(200);
        builder.build().show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Each time focus returns, for example after a dialog closes, the question list is
        // reloaded from the database.
        if (hasFocus)
        {
            refreshQuestions();
        }
    }

    public DatabaseHelper getHelper(Context context)
    {
        if (databaseHelper == null)
        {
            // The helper comes from OpenHelperManager with this activity, not the context
            // argument, and is kept for reuse.
            databaseHelper = OpenHelperManager.getHelper(
                this,
                DatabaseHelper.class);
        }

        return databaseHelper;
    }
}
