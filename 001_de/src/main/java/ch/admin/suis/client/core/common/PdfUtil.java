package ch.admin.suis.client.core.common;

import ch.admin.suis.client.core.service.to.PdfEntry;
import ch.admin.suis.validator.rest.to.response.ValidationResponse;

import de.obvara.pdf.parser.COSLoadException;
import de.obvara.pdf.pd.PDDocument;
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
        entryRoot.setFilePart(FileTools.getBytes(pdfFile));

        PDFSignatureContainer signatureContainer;
        try {
            signatureContainer = PDFSignatureContainer
                    .createSignatureContainer(PDDocument.createFromLocator(new FileLocator(pdfFile)));
        } catch (COSLoadException e) {
            throw new IOException(e);
        }
        for (PDFSignatureContainerEntry entry : signatureContainer.getEntries()) {
            PDSignature signature = entry.getPDSignature();
            entryRoot.addChild(new PdfEntry(signature.getAcroFormField().getQualifiedName(), false));
        }
        return entryRoot;
    }

    public static void writeReport(String fileNameReport, List<ValidationResponse> responses) {
    }

}
