/*
 * Shows a row array as a read-only Swing table split into pages, with add, edit and remove buttons
 * and page navigation in absolutely positioned panels. The table model reads the `Dados` array
 * directly, and a row filter on the sorter lets through only the model rows of the current page.
 * Each navigation action changes `currentPageIndex` and then calls `initFilterAndButton`, which
 * installs the filter again and refreshes the button states and the page and row labels. The calls
 * must come in order: `setColumnNames` and `setDados`, then settings such as `ItemsPorPagina`,
 * `Largura`, `Altura` and the `Is...` flags, then `initialize`, then `GetGridTable`, and only
 * after that `AtualizarTabela` or `setPopupMenu`. The add, edit, remove and double-click handlers
 * are empty methods that the buttons and mouse listener call.
 */
package jgrid.main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class JGrid {
    
    /**
     * Rows per page, used in the page count and in the filter bounds; it must be set before
     * `GetGridTable` and must be positive, because the page count divides by it.
     */
    private int ItemsPerPage = 25;
    /**
     * Panel size in pixels; the setters reject values below these defaults, so these are also the
     * minimums.
     */
    private int Largura = 350, Altura = 200;
    /**
     * Pages are numbered from 1; `maxPageIndex` is 0 when there are no rows.
     */
    private int maxPageIndex, currentPageIndex = 1;
    
    /**
     * The page number shown and typed by the user; it is rewritten on every `initFilterAndButton`,
     * so an invalid entry is replaced by the real current page.
     */
    private final JTextField field = new JTextField(4);
    private final JTextField totalPaginas = new JTextField(4);
    private final JLabel lblDe = new JLabel();
    private final JLabel total = new JLabel("1 linha(s)");
    
    private String[] ColumnNames;
    private AbstractTableModel Model;
    private TableRowSorter<TableModel> sorter;
    private JTable table;
    private Object[][] Dados;
    
    private JPanel panelContent;
    private JPanel panelBotoes;
    private JPanel panelTabela;
    private JButton Add, Editar, Remover, 
                            first, prev, next, last;
    
    private boolean IsEditar = false, 
                            IsRemover=false, IsAdicionar=false;

    private JScrollPane spane;
    
    private int TamanhoFonte = 11;
    /**
     * Kept in a field so that a size set before `initialize` can still be applied when
     * `GetPanelTabela` builds the table.
     */
    private Font fontTabelaGrid = new Font("Tahoma", Font.PLAIN, TamanhoFonte);
    
    public void setColumnNames(String[] ColumnNames) {
        this.ColumnNames = ColumnNames;
    }

    public void setDados(Object[][] Dados) {
        this.Dados = Dados;
    }
    
    /**
     * Works before or after the table exists: before, the font is only stored; after, it is
     * applied at once.
     */
    public void setTamanhoFonte(int tamanho) {
        TamanhoFonte = tamanho;
        fontTabelaGrid = new Font("Tahoma", Font.PLAIN, TamanhoFonte);
        if (table != null) {
            table.setFont(fontTabelaGrid);
        }
    }
    
    /**
     * Needs `table`, so it has to be called after `initialize`.
     */
    public void setPopupMenu(JPopupMenu menu) {
        table.setComponentPopupMenu(menu);
    }
    
    public void initialize() {
        
        // The model reads `Dados` and `ColumnNames` at each call and keeps no copy, so both must
        // be set before the table is first shown. Replacing `Dados` changes what the model
        // returns, but the model fires no change event.
        Model = new AbstractTableModel() {

            @Override
            public int getRowCount() {
                return Dados.length;
            }

            @Override
            public int getColumnCount() {
                return ColumnNames.length;
            }

            @Override
            public Object getValueAt(int linha, int coluna) {
                return Dados[linha][coluna];
            }
            
            @Override
            public String getColumnName(int coluna) {
                return ColumnNames[coluna].toString();
            }
            
            @Override
            public boolean isCellEditable(int linha, int coluna) {
                return false;
            }
        };
                
        // This sorter is the one that later carries the paging filter; `GetPanelTabela` installs
        // it on the table in place of the sorter created by `setAutoCreateRowSorter`.
        sorter = new TableRowSorter<>(Model);
        table = new JTable(Model);

        // Single selection keeps `GetLinhaSelecionada` to one row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        table.setFillsViewportHeight(true);
        table.setAutoCreateRowSorter(true);
        
         table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                // Only double clicks reach the hook; single clicks just select the row.
                if(me.getClickCount() == 2) {
                    DuploClick(me);                    
                }
            }
        }); 
    }
    
    public void AlturaLinhasGrid(int valor) {
        table.setRowHeight(valor);
    }
    
    /**
     * The minimum width is set to 0 first because a preferred width is clamped between the minimum
     * and maximum. The column stays in the model, so `GetValor` can still read it.
     */
    public void OcultarColuna(int indice) {
        table.getColumnModel().getColumn(indice).setMinWidth(0);
        table.getColumnModel().getColumn(indice).setPreferredWidth(0);
        table.getColumnModel().getColumn(indice).setMaxWidth(0);
    }
    
    public void LarguraColuna(int indice, int valor) {
        table.getColumnModel().getColumn(indice).setPreferredWidth(valor);
        table.getColumnModel().getColumn(indice).setWidth(valor);
    }
        
    /**
     * Needs `GetGridTable` to have run, since it uses `spane`, `panelContent` and the buttons. It
     * always returns to page 1.
     */
    public void AtualizarTabela(Object[][] dados) {
       
        this.Dados = dados; 

        currentPageIndex = 1;

        // A new sorter is built over the same model because the model sends no change event. The
        // new sorter counts the rows of the new array, while the old one would still hold the
        // previous count.
        sorter = new TableRowSorter<>(Model);
        table.setRowSorter(sorter);
        
        int rowCount = Model.getRowCount();                
        // Rounds the page count up. 51 rows at 25 per page gives 2 + 1 = 3 pages, and 0 rows gives
        // 0 pages. ItemsPerPage must not be zero, or the division throws ArithmeticException.
        maxPageIndex = rowCount/ItemsPerPage + (rowCount%ItemsPerPage == 0 ? 0 : 1);
        totalPaginas.setText(String.format("%d", maxPageIndex));

        initFilterAndButton();

        spane.setViewportView(table);
        table.repaint();
        spane.repaint();
        panelContent.repaint();
        
       
    }
        
    /**
     * It is called after every page change, and it reads the navigation buttons, so the button
     * panel must already exist.
     */
    private void initFilterAndButton() {

        // only the rows of the current page pass the filter
        sorter.setRowFilter(new RowFilter<TableModel, Integer>() {
            @Override
            public boolean include(RowFilter.Entry<? extends TableModel, ? extends Integer> entry) {
                // The filter gets model row indexes, so each page is a fixed slice of `Dados`.
                // With 25 per page, page 2 keeps rows 25 to 49. Sorting by a column header
                // therefore reorders only the rows inside the current page.
                int pageIndex = currentPageIndex - 1;
                int modelRow = entry.getIdentifier();
                return pageIndex * ItemsPerPage <= modelRow
                        && modelRow < pageIndex * ItemsPerPage + ItemsPerPage;
            }
        });

        // These enabled states are what keep `prev` from going below page 1 and `next` from going
        // past the last page. With 0 rows, `maxPageIndex` is 0 and all four buttons are disabled.
        first.setEnabled(currentPageIndex > 1);
        prev.setEnabled(currentPageIndex > 1);
        next.setEnabled(currentPageIndex < maxPageIndex);
        last.setEnabled(currentPageIndex < maxPageIndex);

        field.setText(Integer.toString(currentPageIndex));
        total.setText(Model.getRowCount() + " registro(s)");
    }

    /**
     * The button panel is added before the table panel because `GetPanelTabela` calls
     * `initFilterAndButton`, which uses the buttons. With a null layout, each child places itself
     * with its own size and location.
     */
    private JPanel GetPanelContent() {
        
        panelContent = new JPanel();
        
        panelContent.setSize(Largura, Altura);
        
        panelContent.setLayout(null);

        panelContent.add(   GetPanelBotoes());
        
        panelContent.add(   GetPanelTabela());
        
        panelContent.setBackground(Color.white);
        
        panelContent.repaint();
        
        return panelContent;
        
    }
   
    private JPanel GetPanelBotoes() {
        
        panelBotoes = new JPanel();
        
        panelBotoes.setLayout(null);

        panelBotoes.setSize(420, 30);
        
        panelBotoes.add(GetBotaoAdicionar());

        panelBotoes.add(GetBotaoEditar());

        panelBotoes.add(GetBotaoRemover());

        panelBotoes.add(GetBotaoPrimeiro());

        panelBotoes.add(GetBotaoAnterior());
        
        panelBotoes.add(GetCampo());
        
        panelBotoes.add(GetLabelDe());
        
        panelBotoes.add(GetCampoTotal());

        panelBotoes.add(GetBotaoProximo());

        panelBotoes.add(GetBotaoUltimo());

        total.setBounds(330, 0, 100, 23);
        total.setVisible(true);

        panelBotoes.add(total);
                
        // With the default 350 by 200, this gives x = (350 - 390) / 2 = -20 and y = 200 - 35 =
        // 165, below the 160-pixel table panel.
        panelBotoes.setLocation( (Largura - 390)/2, (Altura-35));
        panelBotoes.repaint();
        panelBotoes.setBackground(Color.WHITE);
        
        return panelBotoes;
        
    }

    private JButton GetBotaoAdicionar() {
        
        Add = new JButton();

        Add.setIcon(new ImageIcon(getClass().getResource("/jgrid/img/add-icon.png")));

        Add.setFocusPainted(false);

        Add.setSize(25, 23);
        Add.setLocation(0, 0);

        Add.setToolTipText("Adicionar registro");

        Add.setCursor(new Cursor(Cursor.HAND_CURSOR));
        
        // The flag is read only here, so `IsAdicionar` must be called before `GetGridTable` to
        // take effect. The same holds for `IsEditar` and `IsRemover`.
        Add.setEnabled(IsAdicionar);
        
        Add.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AdicionarRegistro(e);
            }
        });

        return Add;
    }
      
    private JButton GetBotaoEditar() {
        
        Editar = new JButton();

        Editar.setIcon(new ImageIcon(getClass().getResource("/jgrid/img/edit-icon.png")));

        Editar.setFocusPainted(false);

        Editar.setSize(25, 23);
        Editar.setLocation(30, 0);

        Editar.setToolTipText("Editar registro");

        Editar.setCursor(new Cursor(Cursor.HAND_CURSOR));
        
        Editar.setEnabled(IsEditar);

        Editar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               EditarRegistro(e); 
            }
        });

        return Editar;
        
    }
        
    private JButton GetBotaoRemover() {
        
            Remover = new JButton();

            Remover.setIcon(new ImageIcon(getClass().getResource("/jgrid/img/delete-icon.png")));

            Remover.setFocusPainted(false);

            Remover.setSize(25, 23);
            Remover.setLocation(60, 0);

            Remover.setToolTipText("Remover registro");

            Remover.setCursor(new Cursor(Cursor.HAND_CURSOR));
            
            Remover.setEnabled(IsRemover);

            Remover.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    RemoverRegistro(e);
                }
            });

            return Remover;
        
    }     
   
    /**
     * Does nothing here; the add button calls it on each click.
     */
    public void AdicionarRegistro(ActionEvent e) {
        
    }
    
    public void EditarRegistro(ActionEvent e) {
        
    }
    
    public void RemoverRegistro(ActionEvent e) {
        
    }
    
    /**
     * Called from the mouse listener that `initialize` adds, for clicks whose count is 2.
     */
    public void DuploClick(MouseEvent me) {
        
    }
    
    /**
     * Returns -1 when no row is selected. Otherwise it returns the model index, because paging and
     * sorting make view indexes differ: on page 2 of 25 per page, the first visible row is view 0
     * but model row 25.
     */
    public int GetLinhaSelecionada() {
        if (table.getSelectedRow() == -1) {
            return table.getSelectedRow();
        } else {
            return table.convertRowIndexToModel(table.getSelectedRow());
        }
    }
    
    /**
     * Reads the model directly, so `linha` must be a model index, such as one from
     * `GetLinhaSelecionada`, and not a view index.
     */
    public Object GetValor(int linha, int coluna) {
        return table.getModel().getValueAt(linha, coluna);
    }
    
    private JButton GetBotaoPrimeiro() {
        
        first = new JButton();

        first.setIcon(new ImageIcon(getClass().getResource("/jgrid/img/hide-left.png")));

        first.setFocusPainted(false);

        first.setSize(25, 23);
        first.setLocation(108, 0);

        first.setToolTipText("Primeiro registro");

        first.setCursor(new Cursor(Cursor.HAND_CURSOR));

        first.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                currentPageIndex = 1;
                initFilterAndButton();
            }
        });

        return first;
        
    }
    
    private JButton GetBotaoAnterior() {
        
        prev = new JButton();

        prev.setIcon(new ImageIcon(getClass().getResource("/jgrid/img/left.png")));

        prev.setFocusPainted(false);

        prev.setSize(25, 23);
        prev.setLocation(133, 0);

        prev.setToolTipText("Registro anterior");

        prev.setCursor(new Cursor(Cursor.HAND_CURSOR));

        prev.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // No lower bound is checked here; `prev` is disabled on page 1, so the handler
                // only runs when this stays at 1 or above.
                currentPageIndex -= 1;
                initFilterAndButton();
            }
        });

        return prev;
    
        
    }
    
    private JTextField GetCampo() {
        
        field.setSize(40, 23);
        field.setLocation(160, 0);
        
        field.setHorizontalAlignment(JTextField.CENTER);

        field.setToolTipText("Ir para");
        
        // accept digits only
        field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(final KeyEvent evt) {
                // Only `keyTyped` events are filtered, so typed letters never reach the field.
                // Text that arrives by other routes is caught by the `NumberFormatException` in
                // the Enter action.
                String caracteres = "0987654321";
                if (!caracteres.contains(evt.getKeyChar() + "")) {
                    evt.consume();
                }
            }
        });

        return field;
        
    }
    
    private JLabel GetLabelDe() {

        lblDe.setText("de");
        lblDe.setSize(30, 23);
        lblDe.setLocation(204, 0);

        return lblDe;
    
        
    }
    
    private JTextField GetCampoTotal() {
        
        totalPaginas.setSize(40, 23);
        totalPaginas.setLocation(222, 0);
        totalPaginas.setHorizontalAlignment(JTextField.CENTER);
        totalPaginas.setToolTipText("Total de páginas");
        // Read-only, because it only shows `maxPageIndex`.
        totalPaginas.setEditable(false);

        return totalPaginas;
        
    }
    
    private JButton GetBotaoProximo() {
        
        next = new JButton();

            next.setIcon(new ImageIcon(getClass().getResource("/jgrid/img/right.png")));

            next.setFocusPainted(false);

            next.setSize(25, 23);
            next.setLocation(265, 0);

            next.setToolTipText("Próximo registro");

            next.setCursor(new Cursor(Cursor.HAND_CURSOR));

            next.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Like `prev`, it relies on `next` being disabled on the last page to stay
                    // within range.
                    currentPageIndex += 1;
                    initFilterAndButton();
                }
            });

            return next;
            
        
    }
    
    private JButton GetBotaoUltimo() {
        
            last = new JButton();

            last.setIcon(new ImageIcon(getClass().getResource("/jgrid/img/hide-right.png")));

            last.setFocusPainted(false);

            last.setSize(25, 23);
            last.setLocation(290, 0);

            last.setToolTipText("Último registro");

            last.setCursor(new Cursor(Cursor.HAND_CURSOR));

            last.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    currentPageIndex = maxPageIndex;
                    initFilterAndButton();
                }
            });

            return last;
            
        
    }
    
    /**
     * Computes the page count and the first filter before the table is shown, using the same
     * rounding as `AtualizarTabela`.
     */
    private JPanel GetPanelTabela() {
        
        panelTabela = new JPanel(new BorderLayout());

        panelTabela.setSize(Largura, Altura-40);
        panelTabela.setLocation(0, 0);

        table.setFillsViewportHeight(true);
        table.setFont(fontTabelaGrid);
        
        table.setRowSorter(sorter);

        int rowCount = Model.getRowCount();                
        total.setText(rowCount + " registro(s)");
        
        maxPageIndex = rowCount/ItemsPerPage + (rowCount%ItemsPerPage == 0 ? 0 : 1);
        initFilterAndButton();

        totalPaginas.setText(String.format("%d", maxPageIndex));

        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        // The Enter key is bound only while the page field has focus, so Enter elsewhere keeps the
        // table's default behaviour.
        field.getInputMap(JComponent.WHEN_FOCUSED).put(enter, "Enter");

        // Enter in the page field jumps to that page if it is in range
        field.getActionMap().put("Enter", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // An empty or non-numeric entry, or one outside 1 to `maxPageIndex`, leaves
                    // the page unchanged. With 3 pages, typing 7 keeps the current page, and
                    // `initFilterAndButton` then writes that page's number back into the field.
                    int page = Integer.parseInt(field.getText());
                    if (page > 0 && page <= maxPageIndex) {
                        currentPageIndex = page;
                    }
                } catch (NumberFormatException ex) {
                }

                initFilterAndButton();
            }
        });

        spane = new JScrollPane();
        spane.setViewportView(table);
        spane.setLocation(0, 0);
        // The scroll pane sits in the center of a `BorderLayout`, so at layout time it is resized
        // to the 350 by 160 table panel instead of this size.
        spane.setSize(Largura, Altura);
        spane.repaint();
        
        panelTabela.add(spane);

    return panelTabela;
    
    }
    
    /**
     * Read when the page count is computed, so it must be called before `GetGridTable` or before
     * `AtualizarTabela`.
     */
    public void ItemsPorPagina(int itemsPorPag) {
        ItemsPerPage = itemsPorPag;
    }
    
    /**
     * Values under 350 are ignored and the previous width is kept; `Altura` does the same below
     * 200.
     */
    public void Largura(int largura) {
        if (largura>=350) {
            Largura = largura;
        }
    }
    
    public void Altura(int altura) {
        if (altura>=200) {
            Altura = altura;
        }
    }
    
    /**
     * Builds a new set of panels, buttons and scroll pane on each call, replacing the fields that
     * the other methods use, so it is meant to be called once after `initialize`.
     */
    public JPanel GetGridTable() {
        return GetPanelContent();
    }
    
    public void IsEditar(boolean IsEditar) {
        this.IsEditar = IsEditar;
    }
    
    public void IsRemover(boolean IsRemover) {
        this.IsRemover = IsRemover;
    }
    
     public void IsAdicionar(boolean IsAdicionar) {
        this.IsAdicionar = IsAdicionar;
    }

}
