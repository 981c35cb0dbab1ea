/*
 * Keeps user remark names in an in-memory list that mirrors a local database table, and answers
 * display-name lookups from that list. Every change updates the table or clears both, then reloads
 * the whole list from the table so the two match. A full refresh clears the list and the table,
 * inserts the server's list and reloads. The server fetch is observed on the main thread and
 * handed to an application-scope IO coroutine. All access to the list here locks on the list
 * itself.
 */
package com.braritro.market.view.contact.remark

import com.braritro.market.ThemeManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.UserRemark
import com.braritro.market.util.RxSchedulers
import com.braritro.market.widget.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object UserRemarkHelper {
    /**
     * Filled only by reloading from the table, and every access in this object locks on it.
     */
    val remarks: MutableList<UserRemark> = mutableListOf()
    private val dao = UserRemarkDataBase.getDatabase(ThemeManager.getApplication()).userRemarkDao()

    /**
     * 清空用户备注表数据
     */
    suspend fun clearAllRemarks() {
        synchronized(remarks) { remarks.clear() }
        dao.deleteAll()
    }

    /**
     * 删除所有用户备注，在协程作用域中执行
     */
    fun deleteAllData() {
        ThemeManager.getAppScope().launch {
            clearAllRemarks()
        }
    }

    /**
     * 根据用户id删除备注
     * @param uid 存储中使用的备注uid
     */
    suspend fun deleteByRemarkUid(uid: String) {
        // Throws NumberFormatException for a non-numeric uid before anything changes; the table
        // row is deleted only if the cache held a match.
        val removed = synchronized(remarks) { remarks.removeAll { it.remarkUid == uid.toInt() } }
        if (removed) dao.deleteByRemarkUid(uid.toInt())
    }

    /**
     * 获取用户备注名
     * @param uid userUid
     */
    fun getRemarkName(uid: Int): String {
        val userRemark = synchronized(remarks) {
            remarks.firstOrNull {
                it.remarkUid == uid
            }
        }
        return userRemark?.remarkName ?: ""
    }

    /**
     * 获取用户备注名
     * @param uid userUid String
     */
    fun getRemarkNameByStringUid(uid: String): String {
        // A non-numeric uid such as "abc" becomes 0, so it can only match a remark stored with uid
        // 0.
        val intUid = uid.toIntOrNull() ?: 0
        val userRemark = synchronized(remarks) {
            remarks.firstOrNull {
                it.remarkUid == intUid
            }
        }
        return userRemark?.remarkName ?: ""
    }

    /**
     * 保存所有备注信息
     * 先清空本地表，再全量写入
     */
    suspend fun getUserRemarks(remarkList: List<UserRemark>?) {
        clearAllRemarks()
        remarkList?.let {
            insertAllUserRemarks(it)
        }
    }

    /**
     * 获取用户备注名列表，并全量更新本地备注表
     */
    suspend fun getUserRemarks() {
        val apiManager = ApiManager.getInstance()
        val uid = apiManager.userSession.uid
        // Without a logged-in uid nothing is fetched and the cache is left as it is.
        if (uid.isNullOrEmpty()) {
            return
        }
        apiManager.getUserRemarks(uid)
            .observeOn(RxSchedulers.mainThread())
            .subscribe({
                // Results arrive on the main thread, so the clear, insert and reload are moved to
                // an IO coroutine.
                insertRemarksInScope(it)
            }) {
                ToastUtils.showError(ThemeManager.getApplication(), it)
            }
    }

    private fun insertRemarksInScope(data: List<UserRemark>?) {
        ThemeManager.getAppScope().launch(Dispatchers.IO) {
            clearAllRemarks()
            data?.let {
                insertAllUserRemarks(it)
            }
        }
    }
    /**
     * 直接调用，无需指定作用域
     * 先清空表数据，再更新本地表，重新读取全部数据
     */
    fun getUserRemarksFromJava() {
        ThemeManager.getAppScope().launch {
            getUserRemarks()
        }
    }


    private suspend fun getAllRemarksFromDB() {
        withContext(Dispatchers.IO) {
            val remarksFromDb = dao.getAll()
            synchronized(remarks) {
                remarks.clear()
                if (remarksFromDb.isNotEmpty()) {
                    remarks.addAll(remarksFromDb)
                }
            }
        }
    }

    suspend fun insertUserRemark(userRemark: UserRemark) {
        dao.insert(userRemark)
        getAllRemarksFromDB()
    }

    /**
     * 批量更新表数据
     */
    private suspend fun insertAllUserRemarks(userRemarks: List<UserRemark>?) {
        userRemarks?.let {
            // An empty list skips the insert but still reloads, which leaves the cache empty after
            // a clear.
            if (userRemarks.isNotEmpty()) {
                dao.insertAll(userRemarks)
            }
        }
        getAllRemarksFromDB()
    }

    /**
     * 获取备注名
     */
    fun getDisplayName(uid: Int, userName: String): String {
        val remarkName = getRemarkName(uid)
        // For example, with no remark for uid 7, getRemarkName returns an empty string and
        // userName is returned instead.
        return if (remarkName.isEmpty()) {
            userName
        } else {
            remarkName
        }
    }

    /**
     * 获取备注名
     */
    fun getDisplayNameByStringUid(uid: String, userName: String): String {
        val remarkName = getRemarkNameByStringUid(uid)
        return if (remarkName.isEmpty()) {
            userName
        } else {
            remarkName
        }
    }
}
