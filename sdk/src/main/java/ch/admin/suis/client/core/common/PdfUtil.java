/*
 * Reads the signature fields of a PDF into a tree of PdfEntry objects, and writes a container PDF
 * that carries each validation response's PDF report as an attached file. listSignatures makes a
 * root entry that holds the whole file's bytes, with one child entry per signature field.
 * writeReport builds a one-page cover document, puts every report into an embedded-files name tree
 * and links that tree from the catalog before saving.
 */
package ch.admin.suis.client.core.common;

import ch.admin.suis.client.core.service.to.PdfEntry;
import ch.admin.suis.validator.rest.to.response.ValidationResponse;

import de.obvara.pdf.cds.CDSNameTreeNode;
import de.obvara.pdf.content.common.CSCreator;
import de.obvara.pdf.cos.COSCatalog;
import de.obvara.pdf.cos.COSDictionary;
import de.obvara.pdf.cos.COSString;
import de.obvara.pdf.font.PDFontTools;
import de.obvara.pdf.font.PDFontType1;
import de.obvara.pdf.parser.COSLoadException;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.pd.PDEmbeddedFile;
import de.obvara.pdf.pd.PDFileSpecification;
import de.obvara.pdf.pd.PDPage;
import de.obvara.pdf.pd.PDSignature;
import de.obvara.security.method.pdf.signature.PDFSignatureContainer;
import de.obvara.security.method.pdf.signature.PDFSignatureContainerEntry;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.locator.FileLocator;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PdfUtil {

    public static PdfEntry listSignatures(File pdfFile) throws IOException {

        PdfEntry entryRoot = new PdfEntry(pdfFile.getName(), true);
        // The root keeps the full file bytes, so the returned tree stays usable after the parsed
        // document is closed below.
        entryRoot.setFilePart(FileTools.getBytes(pdfFile));

        PDFSignatureContainer signatureContainer;
        try {
            signatureContainer = PDFSignatureContainer
                    .createSignatureContainer(PDDocument.createFromLocator(new FileLocator(pdfFile)));
        } catch (COSLoadException e) {
            // Parser failures are wrapped so that callers only have to handle IOException.
            throw new IOException(e);
        }
        for (PDFSignatureContainerEntry entry : signatureContainer.getEntries()) {
            PDSignature signature = entry.getPDSignature();
            // Each child is named by the signature's fully qualified form field name and is
            // created with false, while the root is created with true.
            entryRoot.addChild(new PdfEntry(signature.getAcroFormField().getQualifiedName(), false));
        }
        // The document is closed only after every entry has been read, since the entries depend on
        // it.
        signatureContainer.getDocument().close();
        return entryRoot;
    }

    public static void writeReport(String fileNameReport, List<ValidationResponse> responses) throws IOException {
        PDDocument containerDocument = PDDocument.createNew();

        // create an initial PDF page as "cover page"
        PDPage page = PDPage.META.createNew();
        containerDocument.addPageNode(page);
        CSCreator contentCreator = CSCreator.createNew(page);
        // saveState and restoreState bracket the text block so font and position changes do not
        // carry into later page content.
        contentCreator.saveState();
        contentCreator.textBegin();
        contentCreator.textLineMove(36, 790);
        contentCreator.textSetFont(null, PDFontTools.createBuiltinFont(PDFontType1.FONT_Helvetica),
                12);
        byte[] text = "PDF container, see attached files".getBytes();
        contentCreator.textShow(text, 0, text.length);
        contentCreator.textEnd();
        contentCreator.restoreState();
        contentCreator.close();

        // create name dictionary in document for attached files
        COSDictionary namesDict = COSDictionary.create(1);
        CDSNameTreeNode embeddedFiles = CDSNameTreeNode.createRootLeaf();

        // add each response as attachment to the catalog named file tree
        responses.forEach((response) -> {
            PDFileSpecification fileSpec = PDFileSpecification.META.createNew();
            // The same name goes under both the F and UF keys, and one embedded file is bound to
            // both, so a reader using either key finds the attachment.
            fileSpec.setFileSpecificationString(PDFileSpecification.DK_F,
                    response.getPdfOutputFileName());
            fileSpec.setFileSpecificationString(PDFileSpecification.DK_UF,
                    response.getPdfOutputFileName());
            PDEmbeddedFile embeddedFile = PDEmbeddedFile.META.createNew();
            embeddedFile.setBytes(response.getPdfReport());
            fileSpec.setEmbeddedFile(PDFileSpecification.DK_F, embeddedFile);
            fileSpec.setEmbeddedFile(PDFileSpecification.DK_UF, embeddedFile);
            // Entries are keyed by the report's output file name, which becomes the attachment
            // name a viewer lists.
            embeddedFiles.put(COSString.create(response.getPdfOutputFileName()),
                    fileSpec.cosGetObject());
        });
        namesDict.put(COSCatalog.DK_EmbeddedFiles, embeddedFiles.cosGetObject());
        // Attachments become reachable only once the catalog's Names dictionary points at the
        // tree; the tree is set even when the response list is empty.
        containerDocument.getCatalog().cosSetNames(namesDict);
        containerDocument.save(new FileLocator(new File(fileNameReport)));
    }

}
