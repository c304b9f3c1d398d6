/*
 * Shows request items in a RecyclerView, one item_pedido row each, holding the item's id, its
 * description and a line with the request date. The adapter only reads the list it is given. Rows
 * are created from the layout and filled in on bind.
 */
package app.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.painelstream2.renovaguamiranga.R;

import java.util.ArrayList;

public class PedidosAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Held by reference, not copied, so later edits to the caller's list change what the adapter
     * reports.
     */
    public ArrayList<SongRequestItem> pedidos;

    public PedidosAdapter(Context context, ArrayList<SongRequestItem> pedidos) {
        this.context = context;
        this.pedidos = pedidos;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_pedido, parent, false);
        return new PedidoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PedidoViewHolder holder = (PedidoViewHolder) viewHolder;

        SongRequestItem pedidos = this.pedidos.get(position);

        String id = pedidos.id;
        String descricao = pedidos.description;
        String data = pedidos.date;

        holder.idText.setText(id);
        holder.descriptionText.setText(descricao);
        // The stored date text is shown as it is after the fixed prefix, with no parsing or
        // formatting.
        holder.dateText.setText("Voc\u00ea solicitou em "+data);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size at each call, so a cleared list shows no rows.
        return pedidos.size();
    }

    public class PedidoViewHolder extends RecyclerView.ViewHolder {

        public TextView idText;
        public TextView descriptionText;
        public TextView dateText;


        public PedidoViewHolder(View v) {
            super(v);

            // Each id must exist in item_pedido, or findViewById returns null and binding a row
            // throws.
            idText= v.findViewById(R.id.text_pedido_id);
            dateText = v.findViewById(R.id.text_pedido_data);
            descriptionText = v.findViewById(R.id.text_pedido_descricao);
        }
    }
}
