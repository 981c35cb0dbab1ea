/*
 * Shows a list of the app's `.txt` files from the external `log` directory and `.xls` files from
 * the external `privacy` directory. Opening a row hands its file to `ApkInstaller.openFile`.
 * `onCreateRequest` zips both directory scans into one list with the log files first.
 * `onRequestResponse` stores that list in the adapter, whose item factory binds each `File` to a
 * `FileViewHolder`.
 */
package com.braritro.market.view.file

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.braritro.market.R
import com.braritro.market.util.FileUtils
import com.braritro.market.view.base.asynclist.NewAsyncListFragment
import com.braritro.market.widget.ToastUtils
import databinding.ItemLogFileBinding
import holder.BaseFileViewHolder
import installer.ApkInstaller
import recycler.BaseListAdapter
import recycler.EntityItemFactory
import rx.Observable
import com.braritro.market.ThemeManager
import java.io.File

class LogFileFragment : NewAsyncListFragment<List<File>>() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setLoadMoreEnable(false)
        setEmptyData(getString(R.string.message_error), 0)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // A zero change duration makes item change animations finish at once.
        recyclerView.itemAnimator!!.changeDuration = 0
        recyclerView.setBackgroundColor(ThemeManager.getInstance().contentBackgroundColor)
        recyclerView.adapter = adapter
        // Only `File` items use this factory, which matches the unchecked cast in `bindData`.
        adapter.addItemFactory(EntityItemFactory.newBuilder(R.layout.item_log_file).viewHolderCreator { FileViewHolder(it) }.entityFilter { it is File }.build())
        // Loading starts here only when the fragment is already visible to the user.
        if (userVisibleHint) initData()
    }

    override fun onRequestResponse(isRefresh: Boolean, result: List<File>?): Boolean {
        // A null result leaves `files` null, so the item count is 0 and `shouldShowList` returns
        // false.
        adapter.files = result
        adapter.notifyDataSetChanged()
        updateContentUI()
        return true
    }

    override fun shouldShowList(): Boolean {
        return !adapter.files.isNullOrEmpty()
    }

    override fun onRequestFailure(isRefresh: Boolean, error: Throwable?) {
        ToastUtils.showError(activity, error)
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<File>> {
        // When the directory is unavailable, this source is empty, so the zip below emits no list
        // at all.
        val logFiles = requireActivity().getExternalFilesDir("log")?.let { dir ->
            Observable.just(dir).map { file ->
                file.listFiles { pathName -> isTxtFile(pathName) }?.toList() ?: emptyList()
            }
        } ?: Observable.empty<List<File>>()
        val xlsFiles = requireActivity().getExternalFilesDir("privacy")?.let { dir ->
            Observable.just(dir).map { file ->
                file.listFiles { pathName -> isXlsFile(pathName) }?.toList() ?: emptyList()
            }
        } ?: Observable.empty<List<File>>()
        // Emits only when both directories produced a list
        return Observable.zip(logFiles, xlsFiles) { listA, listB ->
            listA + listB
        }
    }

    private fun isTxtFile(file: File): Boolean {
        // The `==` check is exact, so matching depends on the letter case that `FileUtils`
        // returns.
        return FileUtils.getFileExtension(file.name) == "txt"
    }

    private fun isXlsFile(file: File): Boolean {
        return FileUtils.getFileExtension(file.name) == "xls"
    }

    /**
     * This is created with the fragment, before `onActivityCreated` attaches it.
     */
    private val adapter = FileAdapter()

    private class FileAdapter : BaseListAdapter() {
        var files: List<File>? = null

        override fun getItemCount(): Int {
            return files?.size ?: 0
        }

        override fun getItem(position: Int): Any? {
            return files?.get(position)
        }
    }

    class FileViewHolder constructor(itemView: View) : BaseFileViewHolder(itemView) {
        private val binding = getBinding() as ItemLogFileBinding

        /**
         * This is assigned in `bindData`, so a click before the first bind would throw.
         */
        private lateinit var file: File

        init {
            binding.root.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            ApkInstaller.openFile(view.context, file)
        }

        override fun bindData(data: Any?) {
            file = data as File
            binding.titleView.text = file.name
            binding.executePendingBindings()
        }

        companion object
    }

}
