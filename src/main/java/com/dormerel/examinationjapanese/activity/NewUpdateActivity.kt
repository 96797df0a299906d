/*
 * Downloads the word list for the stored book id, then either opens NewWordsActivity directly or
 * first rebuilds the local WordDatabase rows. The choice depends on the server's version and a
 * stored flag. onCreate reads the user id, book id and stored version from SharedPreferencesUtils,
 * builds the request URL and calls OkHttpManager.getAsync. When a rebuild is needed, a thread
 * deletes rows matching the book id, turns every list entry into a WordDatabase and saves them in
 * one batch; the flag is saved by onResponse on a version change, else after that batch. It then
 * stores the server version under the book id, opens NewWordsActivity and finishes. A failed
 * request shows a toast and closes the screen.
 */
package com.dormerel.examinationjapanese.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import com.dormerel.examinationjapanese.Constant
import com.dormerel.examinationjapanese.R
import com.dormerel.examinationjapanese.http.OkHttpManager
import com.dormerel.examinationjapanese.http.ResultCallback
import com.dormerel.examinationjapanese.model.UpDateBean
import com.dormerel.examinationjapanese.model.WordDatabase
import com.dormerel.examinationjapanese.util.SharedPreferencesUtils
import com.dormerel.examinationjapanese.util.ToastUtil
import okhttp3.Request
import org.litepal.LitePal

class NewUpdateActivity : AppCompatActivity() {

    /**
     * Holds the list size, read on the calling thread before the worker starts; it is the worker
     * loop's upper bound.
     */
    internal var num: Int = 0
    /**
     * Read once in onCreate and later used as the delete filter inside the worker threads.
     */
    internal var bid: String?=null
    /**
     * Set at the top of onResponse so the worker thread reads the same response the branch was
     * chosen from.
     */
    private var resultBean: UpDateBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userId = SharedPreferencesUtils.getUid(this)
        bid = SharedPreferencesUtils.getSBid(this)
        // When no book id is stored, let is skipped and version is null, so the URL carries "null"
        // and will not equal a non-null server version.
        val version = SharedPreferencesUtils.getSBid(this)
                ?.let { SharedPreferencesUtils.getVersion(this, it) }
        Log.d("cxzcdasdasd", Constant.getBookWords + userId + "&bid=" + bid + "&type=5&version=" + version)
        // Shape: Constant.getBookWords + userId, then the bid, type and version query parameters,
        // in that order.
        val url = Constant.getBookWords + userId + "&bid=" + bid + "&type=5&version=" + version

        OkHttpManager.getAsync(this, url, object : ResultCallback<UpDateBean>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtil.showShortToast("网络不稳定")
                finish()
            }

            override fun onResponse(response: UpDateBean) {
                resultBean = response
                // The !! throws if the response has no rv. Example: stored "3" and server "3" take
                // the first branch; stored "3" and server "4" take the else branch.
                val version1 = response.rv!!.version
                if (version == version1) {
                    //版本号相同时 若已导入过数据库则直接跳转 否则加载数据库
                    if (SharedPreferencesUtils.updateDataBase(this@NewUpdateActivity)){
                        // Same version and the stored flag is true, so no database work is done
                        // before navigating.
                        startActivity(Intent(this@NewUpdateActivity, NewWordsActivity::class.java))
                        overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                        finish()
                    }else{
                        // The !! throws when list is null; an empty list gives num 0, so nothing
                        // is added but the thread still saves the version and navigates.
                        num = resultBean!!.rv!!.list?.size!!
                        //采用多线程 在子线程中操作数据库 完成后跳转页面
                        Thread(Runnable {
                            //删除掉之前的 然后创建添加
                            LitePal.deleteAll(WordDatabase::class.java, "Bid = ?",bid)
                            // Rows are collected first and written with a single saveAll
                            // afterwards instead of one save per word.
                            val data: MutableList<WordDatabase> = ArrayList()
                            for (i in 0 until num) {
                                val wordsBean = WordDatabase()
                                wordsBean.tag = resultBean!!.rv?.list!![i].wid
                                wordsBean.ja = resultBean!!.rv?.list!![i].word
                                wordsBean.cx = resultBean!!.rv?.list!![i].type //词性
                                wordsBean.ch = resultBean!!.rv?.list!![i].wordTranslation
                                wordsBean.pic = resultBean!!.rv?.list!![i].image//图片
                                wordsBean.je = resultBean!!.rv?.list!![i].exampleText//例句
                                wordsBean.ce = resultBean!!.rv?.list!![i].exampleTranslate//翻译
                                wordsBean.jaudio = resultBean!!.rv?.list!![i].wordsound//单词音频
                                wordsBean.jsentence = resultBean!!.rv?.list!![i].exampleSound//例句音频
                                wordsBean.jvideo = "1"
                                // A null or non-numeric imgtype throws here, which ends the thread
                                // after the delete but before saveAll, the flag, the version
                                // save and navigation.
                                wordsBean.type = Integer.parseInt(resultBean!!.rv?.list!![i].imgtype!!)
                                wordsBean.showType = 0
                                wordsBean.bid = bid
                                wordsBean.wrongNumber =2
                                wordsBean.cut = 0

                                data.add(wordsBean)
                            }
                            LitePal.saveAll(data)
                            // The flag is saved only once the rows are written.
                            SharedPreferencesUtils.saveUpdateDataBase(this@NewUpdateActivity)


                            // The book id is read again from preferences; the version is stored
                            // only when both it and the server version are non-null.
                            val bid1 = SharedPreferencesUtils.getSBid(this@NewUpdateActivity)
                            if (bid1 != null) {
                                val version1 = resultBean!!.rv!!.version
                                if (version1 != null) {
                                    SharedPreferencesUtils.saveVersion(this@NewUpdateActivity, version1, bid1)
                                }
                            }
                            // Runs only after saveAll returns, so the next screen starts after the
                            // rows are written.
                            startActivity(Intent(this@NewUpdateActivity, NewWordsActivity::class.java))
                            overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                            finish()
                        }).start()
                    }
                } else {
                    //如果版本号不同 则进行数据库的更新 完成后根据bid
                    //和服务器返回的version号 保存到sp里 然后进行跳转

                    SharedPreferencesUtils.saveUpdateDataBase(this@NewUpdateActivity)
                    // A version mismatch always rebuilds, whatever the stored flag says.
                    num = resultBean!!.rv!!.list?.size!!
                    //采用多线程 在子线程中操作数据库 完成后跳转页面
                    Thread(Runnable {
                        // Same steps as the first branch: delete rows matching the bid, rebuild
                        // every entry, save, store the version, navigate.
                        LitePal.deleteAll(WordDatabase::class.java, "Bid = ?",bid)
                        val data: MutableList<WordDatabase> = ArrayList()
                        for (i in 0 until num) {
                            val wordsBean = WordDatabase()
                            wordsBean.tag = resultBean!!.rv?.list!![i].wid
                            wordsBean.ja = resultBean!!.rv?.list!![i].word
                            wordsBean.cx = resultBean!!.rv?.list!![i].type //词性
                            wordsBean.ch = resultBean!!.rv?.list!![i].wordTranslation
                            wordsBean.pic = resultBean!!.rv?.list!![i].image//图片
                            wordsBean.je = resultBean!!.rv?.list!![i].exampleText//例句
                            wordsBean.ce = resultBean!!.rv?.list!![i].exampleTranslate//翻译
                            wordsBean.jaudio = resultBean!!.rv?.list!![i].wordsound//单词音频
                            wordsBean.jsentence = resultBean!!.rv?.list!![i].exampleSound//例句音频
                            wordsBean.jvideo = "1"
                            wordsBean.type = Integer.parseInt(resultBean!!.rv?.list!![i].imgtype!!)
                            wordsBean.showType = 0
                            wordsBean.bid = bid
                            wordsBean.wrongNumber = 2
                            wordsBean.cut = 0
                            data.add(wordsBean)
                        }
                        LitePal.saveAll(data)

                        // The server version is saved under this id so that the next launch takes
                        // the same-version branch.
                        val bid1 = SharedPreferencesUtils.getSBid(this@NewUpdateActivity)
                        if (bid1 != null) {
                            val version1 = resultBean!!.rv!!.version
                            if (version1 != null) {
                                SharedPreferencesUtils.saveVersion(this@NewUpdateActivity, version1, bid1)
                            }
                        }
                        startActivity(Intent(this@NewUpdateActivity, NewWordsActivity::class.java))
                        overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                        finish()
                    }).start()
                }
            }
        },"加载中")
    }


}
