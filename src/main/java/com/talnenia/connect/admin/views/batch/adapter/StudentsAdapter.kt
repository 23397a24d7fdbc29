/*
 * Binds a batch's student list into cards, each showing the student's name and an initial badge.
 * The badge's text color and background rotate through four paired entries by row position. A
 * card's view button opens one of two screens, chosen by the type passed in. For "batch" it opens
 * a profile screen, forwarding the student's id, name, phone, userRole, batchId and the whole
 * record. For "fees" it opens an installment screen with only the student id and batchId.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chate.connect.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity
import com.talnenia.connect.admin.views.fees.activity.InstallmentActivity
import com.talnenia.connect.utils.TextUtils

class StudentsAdapter(
    private val studentsList: List<RespStudentsInBatch.User>,
    private val context: Context,
    val batchId: String,
    val type: String,
    val userRole: Int
) : RecyclerView.Adapter<StudentsAdapter.StudentVH>() {

    /**
     * Index-aligned with letterColors, so entry i of each list is used together. Both lists need
     * at least four entries because bindData indexes them with position % 4.
     */
    private val bgColors: ArrayList<Int> = ArrayList()
    private val letterColors: ArrayList<String> = ArrayList()

    init {
        letterColors.add("#991938")
        letterColors.add("#1C3385")
        letterColors.add("#084307")
        letterColors.add("#875100")

        bgColors.add(R.drawable.admin_red_circle_bg)
        bgColors.add(R.drawable.admin_blue_circle_bg)
        bgColors.add(R.drawable.admin_green_circle_bg)
        bgColors.add(R.drawable.admin_yellow_circle_bg)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_student, parent, false)
        return StudentVH(view)
    }

    override fun onBindViewHolder(holder: StudentVH, position: Int) {
        val student = studentsList[position]
        holder.bindData(student, position)
    }

    override fun getItemCount(): Int {
        return studentsList.size
    }

    /**
     * Declared inner so it can read the adapter's color lists, type, batchId and userRole
     * directly.
     */
    inner class StudentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(item: RespStudentsInBatch.User, position: Int) {
            itemView.findViewById<TextView>(com.connect.talnenia.R.id.tvStudentTitle).text = item.users?.name

            // position % 4 picks the palette slot, so rows 0, 4 and 8 share a style, and row 5
            // uses slot 1.
            itemView.findViewById<TextView>(com.connect.talnenia.R.id.tvStudentLetter)
                .setTextColor(Color.parseColor(letterColors[position % 4]))

            itemView.findViewById<TextView>(com.connect.talnenia.R.id.tvStudentLetter)
                .background = itemView.resources.getDrawable(bgColors[position % 4])

            // A null name falls back to an empty string before initials are taken.
            itemView.findViewById<TextView>(com.connect.talnenia.R.id.tvStudentLetter).text =
                TextUtils.getInitials(item.users?.name ?: "")

            // Set click listener for btnViewStudent
            itemView.findViewById<MaterialButton>(com.connect.talnenia.R.id.btnViewStudent).setOnClickListener {
                // Any type other than "batch" or "fees" leaves the button doing nothing. The
                // listener captures item, so each rebind replaces it with the current row's
                // student.
                if (type == "batch") {
                    val intent = Intent(itemView.context, BatchStudentProfileActivity::class.java)
                    intent.putExtra("student_id", item.users?._id)
                    intent.putExtra("student_name", item.users?.name)
                    intent.putExtra("student_phone", item.users?.phone)
                    intent.putExtra("user_role", userRole)
                    intent.putExtra("batchID", batchId)
                    intent.putExtra("user", item)
                    itemView.context.startActivity(intent)
                } else if (type == "fees") {
                    val intent = Intent(itemView.context, InstallmentActivity::class.java)
                    intent.putExtra("student_id", item.users?._id)
                    intent.putExtra("batchID", batchId)
                    itemView.context.startActivity(intent)
                }
            }
        }
    }
}
